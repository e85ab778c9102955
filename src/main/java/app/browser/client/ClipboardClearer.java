/*
 * Runs on the handler given at construction and wipes the clipboard seen from the activity's
 * context each time it runs. Both mode branches do the same work. Because run posts itself again
 * whether or not the service was found or an exception was thrown, the cycle continues until the
 * runnable is removed from that handler.
 */
package app.browser.client;

import android.content.ClipboardManager;
import android.os.Handler;

import app.main.StringPool;
import app.main.MainActivity;

/** Empties the clipboard and reschedules itself every two seconds. */
public final class ClipboardClearer implements Runnable {

	public final int mode;
	public final Handler handler;
	public final MainActivity activity;

	public ClipboardClearer(MainActivity activity, Handler handler, int mode) {
		super();
		this.mode = mode;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void run() {
		String clipboardKey = StringPool.decode("");
		switch (mode) {
		case 0:
			ClipboardManager clipboardManager = (ClipboardManager) activity
					.getSystemService(clipboardKey);
			if (clipboardManager != null)
				try {
					// The current clip is reset and then replaced with empty text, which drops
					// whatever was copied. Failures are swallowed so one error cannot break the
					// cycle.
					clipboardManager.setPrimaryClip(clipboardManager
							.getPrimaryClip());
					clipboardManager.setText("");
				}
				catch (Exception e) {
				}
			handler.postDelayed(this, 2000L);
			return;
		default:
			ClipboardManager manager = (ClipboardManager) activity
					.getSystemService(clipboardKey);
			if (manager != null)
				try {
					manager.setPrimaryClip(manager.getPrimaryClip());
					manager.setText("");
				}
				catch (Exception e) {
				}
			handler.postDelayed(this, 2000L);
		}
	}
}
