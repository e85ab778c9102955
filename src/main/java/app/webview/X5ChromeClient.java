/*
 * Connects an X5 web view's page events to the WebViewHolder it is given. File choosers hand their
 * callback to the holder's activity and open its options. Progress reports hide the progress bar
 * and reveal the web view. Titles go to the activity's search text.
 */
package app.webview;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/** The X5 twin of CustomWebChromeClient: uploads, progress and title. */
public final class X5ChromeClient extends WebChromeClient {

	public final WebViewHolder host;

	public X5ChromeClient(WebViewHolder host) {
		this.host = host;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
		host.mainActivity.uploadUrisCallback = filePathCallback;
		host.mainActivity.showVideoOptions();
		// True tells the web view the chooser is handled here, so answering the callback stored
		// above is left to the activity.
		return true;
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		// The older single-file chooser keeps its one-URI callback in a separate field and opens
		// the same options.
		host.mainActivity.uploadUriCallback = uploadFile;
		host.mainActivity.showVideoOptions();
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		// Once the holder's own progress has reached 95, any report of 40 or more animates the
		// rest of the way to 100. The bar hides at 40 and the web view appears at 60, so a report
		// of 50 hides the bar while the page stays hidden.
		if (host.progress >= 95 && progress >= 40) {
			host.animateProgress(host.progress, 100, 100);
		}
		if (progress >= 40 && host.progressBar.getVisibility() == View.VISIBLE) {
			host.progressBar.setVisibility(View.GONE);
		}
		if (progress >= 60 && host.webView.getVisibility() != View.VISIBLE) {
			host.webView.setVisibility(View.VISIBLE);
		}
		super.onProgressChanged(view, progress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		host.mainActivity.applySearchText(title);
	}
}
