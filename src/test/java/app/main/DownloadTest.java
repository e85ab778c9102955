/*
 * Tests downloads end to end against a local HTTP server. The server serves a 300_000-byte video
 * and can hold each response after its first 100_000 bytes. Tests start downloads through
 * ActivityTask, the JS bridge or the web view's download listener, then poll with await while
 * idling the main looper. They check the file bytes, the panel, the label, the toasts and the
 * Range header of a resume.
 */
package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.os.Environment;
import android.os.Process;
import android.util.Base64;
import android.view.View;

import com.laricepat.video.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.handler.DelayHandler;
import app.tasks.ActivityTask;
import app.webview.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Filled from Random with seed 1 in each setUp, so every run serves the same bytes.
	 */
	static final byte[] VIDEO = new byte[300_000];
	HttpServer server;
	/**
	 * A latch of count 0 never blocks, so responses run straight through unless a test installs a
	 * latch of count 1.
	 */
	CountDownLatch release = new CountDownLatch(0);
	String url;
	/**
	 * Written on the server's thread and read on the test thread.
	 */
	volatile String lastRange;
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		new Random(1).nextBytes(VIDEO);
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Contexts match by path prefix, so url + "/cancelled.mp4" is served by this handler too.
		server.createContext("/video.mp4", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			lastRange = range;
			// Keeps only the digits of the header: "bytes=100000-" gives 100000, and no header
			// gives 0.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// Answers 206 with the remaining length for a range request, and 200 with the whole
			// length otherwise.
			exchange.sendResponseHeaders(range == null ? 200 : 206, VIDEO.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(VIDEO, from, 100_000);
				out.flush();
				// The response stops here after 100_000 bytes until the latch opens or 10 seconds
				// pass.
				release.await(10, TimeUnit.SECONDS);
				out.write(VIDEO, from + 100_000, VIDEO.length - from - 100_000);
			} catch (Exception ignored) {
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/video.mp4";
		Screens.reset();
		activity = Screens.startHome(null);
	}

	@After
	public void tearDown() {
		// Opens the latch so any handler still waiting can finish before the server stops.
		release.countDown();
		server.stop(0);
	}

	private void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 times, 50 ms apart, for about 10 seconds, idling the main looper each
		// round so posted callbacks run. The final assert fails the test on timeout.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			Screens.idle(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private File downloaded() {
		// Where the tests expect a download of url to be saved: the app's external downloads
		// folder, under the URL's last segment.
		return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "video.mp4");
	}

	@Test
	public void aFileDownloadsWholeWithProgress() throws Exception {
		new ActivityTask(activity, activity, url, 3).run();
		// The panel shows as soon as the task runs and hides when the download ends.
		assertEquals(View.VISIBLE, activity.downloadPanel.getVisibility());
		await(() -> activity.downloadPanel.getVisibility() == View.GONE);
		assertArrayEquals(VIDEO, Files.readAllBytes(downloaded().toPath()));
		// The final 292 KB is 300_000 / 1024 in whole kilobytes.
		assertEquals("video.mp4\n293 KB/293 KB 100% of 292 KB", activity.downloadInfoLabel.getText().toString());
		assertEquals(String.format(activity.getString(R.string.ttxf), downloaded().getPath()), ShadowToast.getTextOfLatestToast());
		// The saved file is also handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(downloaded().getAbsolutePath()));
	}

	@Test
	public void pauseThenResumeCompletesTheFileAndLeavesACancelledOne() throws Exception {
		// Every response now stops at 100_000 bytes until the latch opens.
		release = new CountDownLatch(1);
		File cancelled = new File(downloaded().getParentFile(), "cancelled.mp4");
		new ActivityTask(activity, activity, url + "/cancelled.mp4", 3).run();
		// Waits until the held first part is on disk before cancelling.
		await(() -> cancelled.length() >= 100_000);
		activity.downloadCancelButton.performClick();
		assertEquals(View.GONE, activity.downloadPanel.getVisibility());

		new ActivityTask(activity, activity, url, 3).run();
		await(() -> downloaded().length() >= 100_000);
		// The pause is requested while the server holds the response. Opening the latch afterwards
		// lets both responses go on.
		activity.downloadPauseButton.performClick();
		release.countDown();
		// Both files grow past 100_000 once released: the paused one receives more data before the
		// pause stops it, and the cancelled one keeps being written.
		await(() -> downloaded().length() > 100_000 && cancelled.length() > 100_000);
		// Lets both downloads settle before their sizes are read.
		Thread.sleep(300);
		long paused = downloaded().length();
		long cancelledSize = cancelled.length();
		assertTrue(paused < VIDEO.length);
		activity.downloadAddButton.performClick();
		await(() -> activity.downloadPanel.getVisibility() == View.GONE);
		// The resume asks for exactly the bytes after those on disk, and the result matches the
		// whole video.
		assertEquals("bytes=" + paused + "-", lastRange);
		assertArrayEquals(VIDEO, Files.readAllBytes(downloaded().toPath()));
		Thread.sleep(300);
		// The cancelled file no longer changes while the other download resumes.
		assertEquals(cancelledSize, cancelled.length());
	}

	@Test
	public void aDataUrlIsWrittenToTheFileItsToastNames() throws Exception {
		// An external storage root and an allowed all-files app-op let the save reach shared
		// storage.
		ShadowEnvironment.addExternalDir("sdcard");
		shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
				Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
		// Twelve bytes that begin with the PNG signature.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
		JsBridge bridge = (JsBridge) Screens.web(activity).getJavascriptInterface(DelayHandler.JS_INTERFACE);
		bridge.down("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP), "photo.png");
		// The main thread is back before the file is written and named
		assertEquals(0, ShadowToast.shownToastCount());
		// Formatting with an empty path gives the toast's text before the path, so the rest of the
		// toast is the saved file's path.
		String prefix = String.format(activity.getString(R.string.ttxf), "");
		await(() -> ShadowToast.shownToastCount() > 0);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith(prefix));
		File saved = new File(toast.substring(prefix.length()));
		try {
			assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
		} finally {
			// The file lies outside the test's own folders, so it is removed here.
			saved.delete();
		}
	}

	@Test
	public void aPageDownloadToastsWhenDownloadsAreOffElseLoadsWhatItBuilt() throws Exception {
		// With downloads off, a page download only shows a toast.
		AppConfig.downloadEnabled = false;
		// The arguments are the URL, user agent, content disposition, MIME type and length.
		Screens.web(activity).getDownloadListener().onDownloadStart(url, "", "", "video/mp4", 300_000);
		await(() -> activity.getString(R.string.bj2t).equals(ShadowToast.getTextOfLatestToast()));

		// The hidden prefixes send every URL into the first branch: a toast, then the page it built
		AppConfig.downloadEnabled = true;
		Screens.web(activity).getDownloadListener().onDownloadStart(url, "", "", "video/mp4", 300_000);
		// Waits until the web view has loaded a URL made of url written twice.
		await(() -> (url + url).equals(Screens.web(activity).getLastLoadedUrl()));
		assertEquals(activity.getString(R.string.hbnn), ShadowToast.getTextOfLatestToast());
	}
}
