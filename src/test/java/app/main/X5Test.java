/*
 * Covers the path where the X5 core reports itself ready, so that MainActivity browses through
 * CustomWebView and leaves systemWebView null. Here that view's getView gives a WebView, which
 * ShadowWebView can inspect. The tests check the home page load, the back button and the status
 * bar after a page finishes, and a file upload through the album item.
 */
package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.laricepat.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import app.config.AppConfig;
import app.main.widget.CustomWebView;
import support.SdkCallbacks;

@RunWith(RobolectricTestRunner.class)
public class X5Test {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Plays the SDK's callback right before the browser set-up, so that the SDK's own answer cannot come between. */
	private static MainActivity startWithX5() {
		AppConfig.agreementEnabled = false;
		// Only create runs here, so the delayed message 1 it queued can be dropped before the
		// clock moves.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		activity.delayHandler.removeMessages(1);
		new SdkCallbacks().onViewInitFinished(true);
		// Handling message 1 directly runs the browser set-up at once, after the callback has
		// already reported the core as loaded.
		activity.delayHandler.handleMessage(activity.delayHandler.obtainMessage(1));
		// The remaining lifecycle steps are driven by hand because create was run on its own.
		controller.start().postCreate(null).resume().visible();
		Screens.idle(3500);
		return activity;
	}

	@Test
	public void withTheX5CoreTheHomePageLoadsThroughTheX5View() {
		MainActivity activity = startWithX5();
		assertTrue(activity.currentWebView instanceof CustomWebView);
		assertNull(activity.systemWebView);
		ShadowWebView inner = shadowOf((WebView) activity.x5WebView.getView());
		assertTrue(inner.getLastLoadedUrl().startsWith(AppConfig.homeUrl));

		inner.pushEntryToHistory("https://example.com/first");
		inner.pushEntryToHistory("https://example.com/second");
		// The status bar is made red first, so reading 0 afterwards shows that onPageFinished set
		// it.
		activity.getWindow().setStatusBarColor(0xFFFF0000);
		inner.getWebViewClient().onPageFinished((WebView) activity.x5WebView.getView(), "https://example.com/second");
		// With two history entries the back button is expected to be fully opaque, alpha 255, and
		// tapping it goes to the first entry.
		assertEquals(255, activity.backButton.getImageAlpha());
		assertEquals(0, activity.getWindow().getStatusBarColor());
		activity.findViewById(R.id.btnBack1).performClick();
		assertEquals("https://example.com/first", activity.x5WebView.getUrl());
	}

	@Test
	public void anX5PagesUploadGetsTheChosenFile() {
		MainActivity activity = startWithX5();
		Uri[][] answer = {null};
		activity.x5WebView.getWebChromeClient().onShowFileChooser(activity.x5WebView, uris -> answer[0] = uris, null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri chosen = Uri.parse("content://media/external/images/2");
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(chosen));
		assertArrayEquals(new Uri[]{chosen}, answer[0]);
	}

	@Test
	public void webActivityOpensWithItsView() {
		WebActivity activity = Robolectric.setupActivity(WebActivity.class);
		assertNotNull(activity.webView);
		// webView must be the view with id web_filechooser in WebActivity's layout.
		assertEquals(activity.webView, activity.findViewById(R.id.web_filechooser));
	}
}
