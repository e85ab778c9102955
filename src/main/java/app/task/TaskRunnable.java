/*
 * Hands url to the browser held by DownloadHandler, passing that same browser as
 * loadUrlWithCheck's first argument.
 */
package app.task;

import app.browser.client.DownloadHandler;

/** A page's download, checked off the UI thread. */
public final class TaskRunnable implements Runnable {

	public final DownloadHandler handler;
	public final int mode;
	public final String url;

	public TaskRunnable(DownloadHandler handler, int mode, String url) {
		this.handler = handler;
		this.mode = mode;
		this.url = url;
	}

	@Override
	public void run() {
		handler.browser.loadUrlWithCheck(handler.browser, url);
	}
}
