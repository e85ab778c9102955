/*
 * Grants a page's permission request when run.
 */
package tasks;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

/** Grants a page what it asked for. */
public final class GrantPermissionTask implements Runnable {

	public final WebChromeClient client;
	public final int mode;
	public final PermissionRequest request;

	public GrantPermissionTask(WebChromeClient client, int mode, PermissionRequest request) {
		this.client = client;
		this.mode = mode;
		this.request = request;
	}

	@Override
	public void run() {
		// Grants exactly the resources the request asked for, with nothing removed.
		request.grant(request.getResources());
	}
}
