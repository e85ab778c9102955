/*
 * Runs MainActivity's delayed UI work on the main looper, so messages may be sent from any thread.
 * Message 1 builds the browser view: the X5 view when its core loaded, otherwise the system
 * WebView. Each is wired to a page client, to a chrome client and JsBridge that share one
 * WebViewHolder, and to a DownloadHandler, and is then added to webViewLayout.
 */
package app.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import app.browser.client.ClipboardClearer;
import app.browser.client.DownloadHandler;
import app.browser.client.SystemPageClient;
import app.browser.client.TbsPageClient;
import app.main.MainActivity;
import app.main.web.SystemBrowserView;
import app.main.widget.CustomWebView;
import app.webview.CustomWebChromeClient;
import app.webview.JsBridge;
import app.webview.WebViewHolder;
import app.webview.X5ChromeClient;
import support.SdkCallbacks;

/** MainActivity's delayed work: 1 sets the browser view up, 0 starts clearing the clipboard. */
public final class DelayHandler extends Handler {

	/**
	 * Pages reach the bridge as window.JsBridge in either kind of view.
	 */
	public static final String JS_INTERFACE = "JsBridge";

	public final MainActivity activity;
	public ClipboardClearer clipboardClearer;

	public DelayHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// The clearer is created only once; later 0 messages do nothing while it exists.
				if (clipboardClearer == null) {
					clipboardClearer = new ClipboardClearer(activity, this, 0);
					post(clipboardClearer);
				}
				return;
			case 1:
				setUpBrowser();
				return;
			default:
				super.handleMessage(msg);
		}
	}

	private void setUpBrowser() {
		// The progress bar must exist before the holder copies the reference.
		activity.initProgressBar();
		WebViewHolder holder = new WebViewHolder(activity);
		holder.progressBar = activity.progressBar;
		holder.content = activity.webViewLayout;
		DownloadHandler downloads = new DownloadHandler(activity);
		ViewGroup view;
		if (SdkCallbacks.x5CoreLoaded) {
			CustomWebView web = new CustomWebView(activity);
			web.setWebViewClient(new TbsPageClient(0, activity));
			web.setWebChromeClient(new X5ChromeClient(holder));
			web.setDownloadListener(downloads);
			web.addJavascriptInterface(new JsBridge(holder), JS_INTERFACE);
			// TbsPageClient reads the page's colour from the drawing cache
			web.setDrawingCacheEnabled(true);
			activity.x5WebView = web;
			view = web;
		} else {
			SystemBrowserView web = new SystemBrowserView(activity);
			web.setWebViewClient(new SystemPageClient(0, activity));
			web.setWebChromeClient(new CustomWebChromeClient(holder));
			web.setDownloadListener(downloads);
			web.addJavascriptInterface(new JsBridge(holder), JS_INTERFACE);
			activity.systemWebView = web;
			view = web;
		}
		holder.webView = view;
		activity.webViewLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		activity.currentWebView = view;
		// configureX5WebView runs last, once x5WebView and currentWebView both point to the new
		// view and it is in the layout.
		if (SdkCallbacks.x5CoreLoaded) {
			activity.configureX5WebView();
		}
	}
}
