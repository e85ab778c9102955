/*
 * Waits on its own thread, then posts the dismissal to the main looper, because a PopupWindow must
 * be changed on the UI thread.
 */
package app.webview;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/** Dismisses the play popup a few seconds after it shows. */
public final class PopupAutoHideThread extends Thread {

	public static final long DELAY_MS = 3000L;
	public final PopupWindow popup;

	public PopupAutoHideThread(PopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(DELAY_MS);
		} catch (InterruptedException e) {
			// An interrupted wait skips the dismissal entirely.
			return;
		}
		new Handler(Looper.getMainLooper()).post(popup::dismiss);
	}
}
