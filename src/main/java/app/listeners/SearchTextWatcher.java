/*
 * Keeps the QR code icon in step with the search box's text. It works with SearchFocusListener,
 * which shows the icon again once focus leaves.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.main.MainActivity;

/** The search box's text as it is typed: the QR code icon gives way to typed text. */
public final class SearchTextWatcher implements TextWatcher {

	public final MainActivity activity;
	public final int mode;

	public SearchTextWatcher(MainActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Acts only while the box has focus, so text set into an unfocused box leaves the icon
		// alone. Empty text shows the icon; any text hides it.
		if (activity.searchText.hasFocus()) {
			activity.qrCodeIcon.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
