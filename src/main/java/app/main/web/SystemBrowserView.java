/*
 * A system WebView that turns on JavaScript and DOM storage in both constructors, so views made in
 * code and views inflated from layout XML get the same settings.
 */
package app.main.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** The system WebView twin of CustomWebView, for where the X5 core did not load. */
public class SystemBrowserView extends WebView {

	public SystemBrowserView(Context context) {
		super(context);
		configure();
	}

	public SystemBrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure();
	}

	private void configure() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
