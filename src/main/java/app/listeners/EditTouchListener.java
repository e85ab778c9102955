/*
 * Turns off the soft keyboard for the touched EditText on every touch, before the field handles
 * the event.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.main.MainActivity;

/** Touching the field places the cursor but opens no soft keyboard. */
public final class EditTouchListener implements View.OnTouchListener {

	public final int mode;
	public final MainActivity activity;

	public EditTouchListener(int mode, MainActivity activity) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		((EditText) v).setShowSoftInputOnFocus(false);
		// Returning false leaves the event to the EditText, which still takes focus and moves the
		// cursor.
		return false;
	}
}
