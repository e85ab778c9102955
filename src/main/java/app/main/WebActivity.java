/*
 * Shows a CustomWebView from the shared layout, loads a fixed page and exposes a JsBridge to its
 * scripts.
 */
package app.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

import app.webview.JsBridge;

import com.laricepat.video.R;

import app.main.widget.CustomWebView;

//继承自Activity
public
class WebActivity extends Activity
{
	//这个类是自定义的WebView类
	public CustomWebView webView;

	@Override
	public
	final
	void onConfigurationChanged (Configuration newConfig)
	{
		try
		{
			// Exceptions from the superclass handler are printed and swallowed, so a configuration
			// change does not crash the activity.
			super.onConfigurationChanged(newConfig);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public
	final
	void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.m_jq);
		webView = findViewById(R.id.web_filechooser);
		webView.loadUrl(StringPool.get(""));
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		// The bridge wraps a WebViewHolder for this activity and is reachable from page JavaScript
		// under the name from StringPool.
		webView.addJavascriptInterface(new JsBridge(new app.webview.WebViewHolder(this)), StringPool.get(""));
	}
}
