/*
 * Runs one small step for MainActivity; both branches touch views, so it must run on the UI
 * thread.
 */
package app.listeners;

import android.view.View;

import app.main.MainActivity;

/** Work for the UI thread: mode 7 loads text in the browser view, the others hide the download panel. */
public final class ActionRunnable implements Runnable {

	public final MainActivity activity;
	public final int mode;
	public final String text;

	public ActionRunnable(MainActivity activity, int mode, String text) {
		this.activity = activity;
		this.mode = mode;
		this.text = text;
	}

	@Override
	public void run() {
		switch (mode) {
			case 7:
				activity.loadUrl(text);
				return;
			default:
				// Every mode except 7, such as 0 or 2, ends here.
				activity.downloadPanel.setVisibility(View.GONE);
		}
	}
}
