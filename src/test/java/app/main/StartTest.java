/*
 * Checks that Robolectric builds the app from its manifest with App as the application, and that a
 * freshly started MainActivity shows the welcome part and its image.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.laricepat.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartsAndShowsTheWelcomePart() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Visibility is read right after set-up, before any looper time has passed.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.divWelcome).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_welcome).getVisibility());
	}
}
