/*
 * Cancelling the dialog this is attached to makes the activity clear its pending upload callbacks,
 * the same cleanup done when launching the camera fails.
 */
package app.browser.client;

import android.content.DialogInterface;

import app.main.MainActivity;

public final class CancelDialogListener implements
		DialogInterface.OnCancelListener {

	public final MainActivity activity;

	public CancelDialogListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		activity.clearUploadCallbacks();
	}
}
