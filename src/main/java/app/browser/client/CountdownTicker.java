/*
 * A countdown whose mode selects its behaviour. Mode 0 shows the whole seconds left on the
 * activity's countdown label and loads the home page when time runs out. Any other mode reapplies
 * the orientation chosen by App.portraitFullScreen on every tick and does nothing at the end.
 */
package app.browser.client;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;

import app.main.App;
import app.main.MainActivity;

public final class CountdownTicker extends CountDownTimer {

	public final int mode;
	public final MainActivity activity;

	public CountdownTicker(MainActivity mainActivity, long millisFuture,
			long interval, int id) {
		super(millisFuture, interval);
		mode = id;
		activity = mainActivity;
	}

	@Override
	public final void onFinish() {
		switch (mode) {
		case 0:
			activity.loadHomePage();
			return;
		default:
			return;
		}
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		switch (mode) {
		case 0:
			// Integer division truncates, so 4999 ms left shows 4, and the label reads 0 during
			// the last second.
			activity.countDownText.setText(millisUntilFinished / 1000L + "");
			return;
		default:
			activity
					.setRequestedOrientation(App.portraitFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
							: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
