/*
 * Forwards each download start from either WebView type to the shared task executor as a task
 * carrying the URL.
 */
package app.browser.client;

import android.webkit.DownloadListener;

import app.executor.TaskExecutor;
import app.main.MainActivity;
import app.task.TaskRunnable;

public final class DownloadHandler implements DownloadListener, com.tencent.smtt.sdk.DownloadListener {
	public final MainActivity browser;

	public DownloadHandler(MainActivity browser) {
		this.browser = browser;
	}

	@Override
	public void onDownloadStart(
			String url,
			String userAgent,
			String contentDisposition,
			String mimetype,
			long contentLength) {
		// Only the URL is passed on. The user agent, disposition, MIME type and length are
		// dropped, and 9 selects the task kind for this handler.
		TaskExecutor.getInstance().submit(new TaskRunnable(this, 9, url));
	}
}
