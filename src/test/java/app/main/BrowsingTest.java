/*
 * Robolectric tests of MainActivity's browsing controls: the history buttons, the search box,
 * exiting, the clipboard clearer, in-app URL patterns and window settings. Each test starts from
 * Screens.reset, so static settings changed by another test do not carry over.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.laricepat.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.browser.client.ClipboardClearer;
import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void backAndForwardMoveThroughTheHistory() {
		MainActivity activity = Screens.startHome(null);
		ShadowWebView web = Screens.web(activity);
		web.pushEntryToHistory("https://example.com/first");
		web.pushEntryToHistory("https://example.com/second");
		web.getWebViewClient().onPageFinished(activity.systemWebView, "https://example.com/second");
		// After the second entry finishes loading, back is enabled at full alpha 255 and forward
		// is dimmed to 120, since there is history behind but none ahead.
		assertEquals(255, activity.backButton.getImageAlpha());
		assertEquals(120, activity.forwardButton.getImageAlpha());
		activity.findViewById(R.id.btnBack1).performClick();
		assertEquals("https://example.com/first", activity.systemWebView.getUrl());
		activity.findViewById(R.id.btnForward1).performClick();
		assertEquals("https://example.com/second", activity.systemWebView.getUrl());
	}

	@Test
	public void enterInTheSearchBoxLoadsTheTypedUrl() {
		MainActivity activity = Screens.startHome(null);
		activity.searchText.setText("https://example.com/home");
		activity.searchText.getOnFocusChangeListener().onFocusChange(activity.searchText, true);
		assertEquals(0, activity.searchText.getSelectionStart());
		assertEquals(24, activity.searchText.getSelectionEnd());
		activity.searchText.setText("https://example.com/typed");
		// Typed text hides the QR icon.
		assertEquals(View.GONE, activity.qrCodeIcon.getVisibility());
		activity.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("https://example.com/typed", Screens.web(activity).getLastLoadedUrl());
	}

	@Test
	public void exitNeedsASecondPressOrTheConfirmDialog() {
		MainActivity activity = Screens.startHome(null);
		activity.findViewById(R.id.btnExit1).performClick();
		// A first press only shows a toast and keeps the activity.
		assertEquals(activity.getString(R.string.s6ub), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		SecurityManager previous = System.getSecurityManager();
		// System.exit from the second press would end the test JVM. This manager turns it into a
		// SecurityException and allows every other check, including putting the previous manager
		// back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			activity.findViewById(R.id.btnExit1).performClick();
			fail("the app did not exit");
		} catch (SecurityException expected) {
			// The activity is already finishing by the time exit is reached.
			assertTrue(activity.isFinishing());
		} finally {
			System.setSecurityManager(previous);
		}

		// With confirmExit, each press opens a dialog. Here the sure button leaves the activity
		// running and cancel finishes it, as the assertions require.
		AppConfig.confirmExit = true;
		MainActivity confirming = Screens.startHome(null);
		confirming.findViewById(R.id.btnExit1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertFalse(confirming.isFinishing());
		confirming.findViewById(R.id.btnExit1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertTrue(confirming.isFinishing());
	}

	@Test
	public void aFinishedPageStartsOneClipboardClearer() {
		MainActivity activity = Screens.startHome(null);
		WebViewClient client = Screens.web(activity).getWebViewClient();
		client.onPageFinished(activity.systemWebView, "https://example.com/");
		// Five seconds of looper time let the delayed work after a page load run.
		Screens.idle(5000);
		ClipboardClearer clearer = activity.delayHandler.clipboardClearer;
		assertNotNull(clearer);
		client.onPageFinished(activity.systemWebView, "https://example.com/");
		Screens.idle(5000);
		// A second finished page keeps the same clearer instead of starting another.
		assertSame(clearer, activity.delayHandler.clipboardClearer);
	}

	@Test
	public void withInternalPatternsOtherLinksLeaveTheApp() {
		AppConfig.internalUrlPatterns = "example.com";
		MainActivity activity = Screens.startHome(null);
		WebViewClient client = Screens.web(activity).getWebViewClient();
		// False lets the web view load the matching URL. True means the app takes over the other
		// URL instead of loading it.
		assertFalse(client.shouldOverrideUrlLoading(activity.systemWebView, "https://example.com/in"));
		assertTrue(client.shouldOverrideUrlLoading(activity.systemWebView, "https://other.org/out"));
	}

	@Test
	public void windowSettingsApplyAtStart() {
		AppConfig.allowScreenshots = false;
		AppConfig.showNavigationBar = false;
		AppConfig.statusBarColor = "#FF0000";
		try {
			// Uses start, not startHome, since the window is set up when the activity starts.
			MainActivity activity = Screens.start(null);
			// FLAG_SECURE is set when screenshots are not allowed.
			assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
			assertEquals(View.GONE, activity.findViewById(R.id.bottomNavigateBar).getVisibility());
			// The colour string parses to ARGB with full alpha, 0xFFFF0000.
			assertEquals(0xFFFF0000, activity.getWindow().getStatusBarColor());
		} finally {
			// Screens.reset does not restore these three settings, so the test puts them back
			// itself.
			AppConfig.allowScreenshots = true;
			AppConfig.showNavigationBar = true;
			AppConfig.statusBarColor = "";
		}
	}
}
