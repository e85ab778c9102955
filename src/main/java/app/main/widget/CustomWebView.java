/*
 * The X5 WebView, set up the same way: both constructors enable JavaScript, which JsBridge needs,
 * and DOM storage for pages' localStorage.
 */
package app.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/** The X5 browser view, with the settings a browser page needs. */
public class CustomWebView extends WebView {

	public CustomWebView(Context context) {
		super(context);
		configure();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure();
	}

	private void configure() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
