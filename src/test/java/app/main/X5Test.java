package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.laricepat.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

	@Test
	public void withTheX5CoreTheHomePageLoadsThroughTheX5View() {
		new SdkCallbacks().onViewInitFinished(true);
		MainActivity activity = Screens.startHome(null);
		assertTrue(activity.currentWebView instanceof CustomWebView);
		assertNull(activity.systemWebView);
		ShadowWebView inner = shadowOf((WebView) activity.x5WebView.getView());
		assertTrue(inner.getLastLoadedUrl().startsWith(AppConfig.homeUrl));

		inner.pushEntryToHistory("https://example.com/first");
		inner.pushEntryToHistory("https://example.com/second");
		activity.getWindow().setStatusBarColor(0xFFFF0000);
		inner.getWebViewClient().onPageFinished((WebView) activity.x5WebView.getView(), "https://example.com/second");
		assertEquals(255, activity.backButton.getImageAlpha());
		assertEquals(0, activity.getWindow().getStatusBarColor());
		activity.findViewById(R.id.btnBack1).performClick();
		assertEquals("https://example.com/first", activity.x5WebView.getUrl());
	}

	@Test
	public void webActivityOpensWithItsView() {
		WebActivity activity = Robolectric.setupActivity(WebActivity.class);
		assertNotNull(activity.webView);
		assertEquals(activity.webView, activity.findViewById(R.id.web_filechooser));
	}
}
