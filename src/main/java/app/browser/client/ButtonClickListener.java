/*
 * Routes a tap on one of MessageDialog's two buttons to the listener that which selects, then
 * closes the dialog.
 */
package app.browser.client;

import android.content.DialogInterface;
import android.view.View;

/** MessageDialog's buttons: 0 runs its negative listener, 1 its positive one; both close it. */
public final class ButtonClickListener implements View.OnClickListener {

	public final MessageDialog dialog;
	public final int which;

	public ButtonClickListener(MessageDialog dialog, int which) {
		this.dialog = dialog;
		this.which = which;
	}

	@Override
	public void onClick(View v) {
		// Any value of which other than 1 selects the negative listener, so only 1 counts as the
		// positive button.
		DialogInterface.OnClickListener listener = which == 1 ? dialog.positiveListener : dialog.negativeListener;
		if (listener != null) {
			listener.onClick(dialog, which == 1 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
		}
		dialog.dismiss();
	}
}
