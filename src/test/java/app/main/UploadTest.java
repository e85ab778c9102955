/*
 * Opens the page's file chooser on the home browser view and answers it the way Android would,
 * with a result delivered back to the activity. The chooser shows a dialog in which item 0 takes a
 * photo and item 1 picks from the album; whichever is chosen, the page's callback must get exactly
 * the chosen URIs, or null on cancel. The last test does the same through FileChooserActivity.
 */
package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;

import app.browser.client.FileChooserChromeClient;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	MainActivity activity;
	/**
	 * An array inside an array lets the lambda store the callback's value; it starts non-null so
	 * that a null answer can be told apart from no answer.
	 */
	Uri[][] answer;

	@Before
	public void setUp() {
		Screens.reset();
		activity = Screens.startHome(null);
		answer = new Uri[][]{{Uri.EMPTY}};
		WebChromeClient chrome = Screens.web(activity).getWebChromeClient();
		chrome.onShowFileChooser(activity.systemWebView, uris -> answer[0] = uris, null);
	}

	private void answerWith(int resultCode, Intent data) {
		// Takes the request the chooser started and hands the result back to that same request, as
		// onActivityResult would receive it.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(asked, resultCode, data);
	}

	@Test
	public void theAlbumHandsTheChosenUriToThePage() {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Uri chosen = Uri.parse("content://media/external/images/1");
		answerWith(Activity.RESULT_OK, new Intent().setData(chosen));
		assertArrayEquals(new Uri[]{chosen}, answer[0]);
	}

	@Test
	public void theCameraHandsTheFilesContentUri() throws Exception {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The camera gets no data back, so the callback must receive the content URI made
		// beforehand for the photo's file.
		answerWith(Activity.RESULT_OK, null);
		Uri photo = answer[0][0];
		assertEquals("content", photo.getScheme());
		assertEquals(activity.getPackageName(), photo.getAuthority());
		// Writing through the resolver reaches the FileProvider, which maps the URI to a file in
		// the app's files folder, so three bytes written give a file of length 3.
		try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
			out.write(new byte[]{1, 2, 3});
		}
		File file = new File(activity.getFilesDir(), photo.getLastPathSegment());
		assertEquals(3, file.length());
	}

	@Test
	public void cancellingAnswersWithNothing() {
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		Screens.idle(10);
		assertNull(answer[0]);
	}

	@Test
	public void fileChooserActivityHandsItsResultBack() {
		FileChooserActivity chooser = Robolectric.setupActivity(FileChooserActivity.class);
		Uri[][] result = {null};
		new FileChooserChromeClient(chooser).onShowFileChooser(chooser.webView, uris -> result[0] = uris, null);
		Intent asked = shadowOf(chooser).getNextStartedActivityForResult().intent;
		Uri chosen = Uri.parse("content://media/external/file/7");
		shadowOf(chooser).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(chosen));
		assertArrayEquals(new Uri[]{chosen}, result[0]);
		assertTrue(chooser.uploadCallbackArray == null);

		Uri[][] cancelled = {{Uri.EMPTY}};
		new FileChooserChromeClient(chooser).onShowFileChooser(chooser.webView, uris -> cancelled[0] = uris, null);
		shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(cancelled[0]);
		assertTrue(chooser.uploadCallbackArray == null);
	}
}
