/*
 * Loads whatever text is in the activity's search box when Enter is pressed in the watched view.
 */
package app.browser.client;

import android.view.KeyEvent;
import android.view.View;

import app.main.MainActivity;

public final class EnterKeyListener implements View.OnKeyListener {
	public final MainActivity activity;

	public EnterKeyListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Reacting only to ACTION_DOWN keeps one press from loading twice. Returning false leaves
		// the key event unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			activity.loadUrl(activity.searchText.getText().toString());
		}
		return false;
	}
}
