/*
 * Shows short toasts from any thread.
 */
package app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastHelper {

	/** Shows a short toast, on the main thread when called from another. */
	public static void showToast(Context context, String message) {
		// Toasts are made on the main thread. From any other thread the same call is posted to the
		// main looper, where it then takes this branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(() -> showToast(context, message));
		}
	}
}
