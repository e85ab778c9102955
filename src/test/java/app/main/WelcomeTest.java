/*
 * Runs the welcome screen on the paused main looper. With the agreement off, a countdown leads to
 * the home page; with it on, the overlay waits until Agree is tapped, and that choice is saved so
 * the next start counts down. Taps on the dimmed margin, the laws link and Disagree must all leave
 * the overlay up, and a start carrying a VIEW intent goes to that intent's URL.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.laricepat.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.common.PrefsCache;
import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void countdownLeadsToTheHomePage() {
		AppConfig.agreementEnabled = false;
		MainActivity activity = Screens.start(null);
		assertEquals(View.VISIBLE, activity.countDownText.getVisibility());
		assertEquals(View.GONE, activity.lawOverlay.getVisibility());
		Screens.idle(1500);
		// At 1.5 s the countdown reads 1; by 3.5 s it has ended, the browser is shown and the home
		// URL carries a query string.
		assertEquals("1", activity.countDownText.getText().toString());
		Screens.idle(2000);
		assertEquals(View.GONE, activity.welcomeLayout.getVisibility());
		assertEquals(View.VISIBLE, activity.webViewLayout.getVisibility());
		assertTrue(Screens.web(activity).getLastLoadedUrl().startsWith(AppConfig.homeUrl + "?"));
	}

	@Test
	public void agreeingIsSavedAndLetsTheNextStartCountDown() {
		MainActivity activity = Screens.start(null);
		assertEquals(View.VISIBLE, activity.lawOverlay.getVisibility());
		assertEquals(View.GONE, activity.countDownText.getVisibility());

		// A finger on the dimmed part beside the box does not pass the agreement
		View decor = activity.getWindow().getDecorView();
		int[] at = new int[2];
		activity.lawOverlay.getLocationInWindow(at);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Down and up are sent through the decor view so the touch takes the normal dispatch
			// path, at a point 5 px inside the overlay's top-left corner.
			decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
		}
		Screens.idle(100);
		assertEquals(View.VISIBLE, activity.lawOverlay.getVisibility());
		// Null means the browser has loaded nothing yet.
		assertEquals(null, Screens.web(activity).getLastLoadedUrl());

		activity.findViewById(R.id.linkLaws).performClick();
		assertEquals(View.VISIBLE, activity.websiteFrame.getVisibility());
		activity.findViewById(R.id.btnCloseWeb).performClick();
		assertEquals(View.GONE, activity.websiteFrame.getVisibility());

		activity.findViewById(R.id.tv_agree).performClick();
		// Agreeing skips the countdown: the welcome is hidden at once and the home page is loaded.
		assertEquals(View.GONE, activity.lawOverlay.getVisibility());
		assertEquals(View.GONE, activity.welcomeLayout.getVisibility());
		assertTrue(Screens.web(activity).getLastLoadedUrl().startsWith(AppConfig.homeUrl));

		// A restart: the cache is loaded again from the saved preferences
		PrefsCache.values.clear();
		AppConfig.refresh(activity);
		// The second start reads the saved agreement, so it counts down instead of asking again.
		MainActivity next = Screens.start(null);
		assertEquals(View.GONE, next.lawOverlay.getVisibility());
		assertEquals(View.VISIBLE, next.countDownText.getVisibility());
	}

	@Test
	public void disagreeingToastsAndStays() {
		MainActivity activity = Screens.start(null);
		activity.findViewById(R.id.tv_disagree).performClick();
		assertEquals(activity.getString(R.string.lk_n), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.lawOverlay.getVisibility());
	}

	@Test
	public void aStartWithAUrlLoadsThatUrl() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/video"));
		MainActivity activity = Screens.startHome(intent);
		assertEquals("https://example.com/video", Screens.web(activity).getLastLoadedUrl());

		// A VIEW intent that reaches the already running activity loads its URL as well.
		activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/next")));
		assertEquals("https://example.com/next", Screens.web(activity).getLastLoadedUrl());
	}
}
