/*
 * Serves the update answer from a local HTTP server and points AppConfig.updateUrl at it, so the
 * update check made at start reads whatever JSON a test put in latest. Each test starts
 * MainActivity and then looks for the latest AlertDialog: a newer version must show one whose
 * positive button opens the download URL, while the same version or an unreachable address must
 * show none. The last test turns the check off and drives the notice dialog instead.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.common.NoticeOpenListener;
import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	HttpServer server;
	/**
	 * Read on every request, so a test sets it before starting the activity.
	 */
	String latest;

	@Before
	public void setUp() throws Exception {
		Screens.reset();
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/latest.json", exchange -> {
			byte[] body = latest.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		AppConfig.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/latest.json";
		AppConfig.updateCheckEnabled = true;
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private AlertDialog dialogAfterStart() throws InterruptedException {
		MainActivity activity = Screens.start(null);
		// The server answers in real time, so the loop sleeps for real and then idles the main
		// looper so that anything posted back can run; after at most 40 rounds of 50 ms, about 2
		// s, it gives up and null comes back.
		for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			Screens.idle(10);
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aNewerVersionOffersItsUrl() throws Exception {
		latest = "{\"version\": \"2.0\", \"url\": \"https://example.com/app-2.0.apk\"}";
		AlertDialog dialog = dialogAfterStart();
		// Clearing earlier starts makes the next read return the intent fired by the button.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle(10);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/app-2.0.apk", opened.getDataString());
	}

	@Test
	public void theSameVersionOffersNothing() throws Exception {
		latest = "{\"version\": \"1.0\", \"url\": \"https://example.com/app-1.0.apk\"}";
		assertNull(dialogAfterStart());
	}

	@Test
	public void anUnreachableAddressOffersNothing() throws Exception {
		// Nothing is expected to listen on port 1, so the check fails and no dialog may appear.
		AppConfig.updateUrl = "http://127.0.0.1:1/latest.json";
		assertNull(dialogAfterStart());
	}

	@Test
	public void theNoticesOpenButtonLoadsItsUrlAndANoticeThatMustStayEndsTheApp() {
		AppConfig.updateCheckEnabled = false;
		AppConfig.noticeEnabled = true;
		AppConfig.noticeUrl = "https://example.com/notice";
		AppConfig.agreementEnabled = false;
		MainActivity activity = Screens.start(null);
		// Tapped during the welcome: the notice's page is the one shown when it ends
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle(3500);
		assertEquals("https://example.com/notice", Screens.web(activity).getLastLoadedUrl());
		new NoticeOpenListener(activity, "https://example.com/later").onClick(null, 0);
		assertEquals("https://example.com/later", Screens.web(activity).getLastLoadedUrl());

		// Put back before the assertion, so it is restored even when the assertion fails.
		AppConfig.noticeCancelable = false;
		MainActivity strict = Screens.start(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.idle(10);
		AppConfig.noticeCancelable = true;
		assertTrue(strict.isFinishing());
	}
}
