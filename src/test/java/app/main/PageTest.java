/*
 * Tests MainActivity's web chrome client: JavaScript dialogs, full-screen video, page permission
 * requests and the drawing of the progress bar. setUp takes the client from the activity's web
 * view after the home page has loaded.
 */
package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.laricepat.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageTest {

	MainActivity activity;
	WebChromeClient chrome;

	@Before
	public void setUp() {
		Screens.reset();
		activity = Screens.startHome(null);
		chrome = Screens.web(activity).getWebChromeClient();
	}

	@Test
	public void alertOkConfirmsAndConfirmCancelCancels() {
		// The result's receiver does nothing, so getResult alone shows which button was pressed.
		JsResult alert = new JsResult(r -> { });
		chrome.onJsAlert(activity.systemWebView, "", "Hello", alert);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		// The sure button confirms an alert.
		assertTrue(alert.getResult());

		JsResult confirm = new JsResult(r -> { });
		chrome.onJsConfirm(activity.systemWebView, "", "Sure?", confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		// Cancel answers a confirm with false and closes its dialog.
		assertFalse(confirm.getResult());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fullScreenVideoEntersAndLeaves() throws InterruptedException {
		View video = new View(activity);
		boolean[] hidden = {false};
		// The callback records that the client asked to leave full screen.
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		Screens.idle(100);
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Entering full screen puts the video on the window's decor view, hides the web view and
		// top bar, locks portrait and shows the video popup.
		assertSame(decor, video.getParent());
		assertEquals(View.GONE, activity.systemWebView.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.topSearchBar).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue(activity.videoPopup.isShowing());
		// The popup hides on its own after about 3.5 seconds. Both real time and the looper are
		// advanced before the check.
		Thread.sleep(3500);
		Screens.idle(10);
		assertFalse(activity.videoPopup.isShowing());

		// Leaving runs the callback, takes the video off the decor view and shows the web view and
		// top bar again.
		chrome.onHideCustomView();
		assertTrue(hidden[0]);
		assertEquals(null, video.getParent());
		assertEquals(View.VISIBLE, activity.systemWebView.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.topSearchBar).getVisibility());
	}

	@Test
	public void aPagesPermissionRequestIsGranted() {
		String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
		String[][] granted = {null};
		// The request records what it is granted, so the assertion can check that exactly the
		// asked resources were granted.
		chrome.onPermissionRequest(new PermissionRequest() {
			@Override
			public Uri getOrigin() {
				return Uri.parse("https://example.com");
			}

			@Override
			public String[] getResources() {
				return asked;
			}

			@Override
			public void grant(String[] resources) {
				granted[0] = resources;
			}

			@Override
			public void deny() {
			}
		});
		assertArrayEquals(asked, granted[0]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theProgressBarIsDrawnAsFarAsThePageHasLoaded() {
		activity.progressBar.setProgress(10);
		Drawable drawable = activity.progressBar.getProgressDrawable();
		Bitmap drawn = Bitmap.createBitmap(100, 3, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 100, 3);
		drawable.draw(new Canvas(drawn));
		// At progress 10, the pixel at x = 5 is expected inside the loaded stretch and the one at
		// x = 50 past it, so their colours differ.
		assertNotEquals(drawn.getPixel(5, 1), drawn.getPixel(50, 1));
	}
}
