/*
 * Reacts to the search box gaining or losing focus by changing MainActivity's search text
 * selection and QR code icon.
 */
package app.listeners;

import android.view.View;

import app.main.MainActivity;

/** The search box's focus: gaining it selects the text, so that typing replaces it; leaving it shows the QR code icon. */
public final class SearchFocusListener implements View.OnFocusChangeListener {

	public final MainActivity activity;
	public final int mode;

	public SearchFocusListener(MainActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.searchText.selectAll();
		} else {
			// The icon shows on leaving whether or not the box holds text.
			activity.qrCodeIcon.setVisibility(View.VISIBLE);
		}
	}
}
