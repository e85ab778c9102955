/*
 * Tests the QR route from the home screen. The icon opens CameraCaptureActivity, and a camera
 * preview frame showing a QR code is read. Its text is loaded in the main web view, and the
 * capture screen finishes and releases its camera on pause.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.laricepat.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.main.capture.activity.CameraCaptureActivity;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void aScannedQrCodeIsLoadedInTheBrowser() throws Exception {
		MainActivity activity = Screens.startHome(null);
		activity.findViewById(R.id.QR_code_icon).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraCaptureActivity.class.getName(), started.getComponent().getClassName());

		// setup drives the capture activity through create, start and resume with the intent the
		// main activity sent.
		ActivityController<CameraCaptureActivity> controller = Robolectric.buildActivity(CameraCaptureActivity.class, started).setup();
		CameraCaptureActivity capture = controller.get();
		// Feeds the frame to the preview callback as the camera would.
		shadowOf(capture.camera).invokePreviewCallback(frame(capture.camera, "https://example.com/scanned"));
		assertEquals("https://example.com/scanned", Screens.web(activity).getLastLoadedUrl());
		assertTrue(capture.isFinishing());
		// A later frame, before the screen pauses, is not read
		shadowOf(capture.camera).invokePreviewCallback(frame(capture.camera, "https://example.com/second"));
		assertEquals("https://example.com/scanned", Screens.web(activity).getLastLoadedUrl());
		controller.pause();
		// Pausing releases the camera and clears the field.
		assertEquals(null, capture.camera);
	}

	/** A preview frame (NV21) whose luminance shows text as a QR code. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int width = size.width;
		int height = size.height;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
		// NV21 holds a full-size luminance plane followed by chroma at half that size, so a 640 ×
		// 480 preview takes 460_800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// 128 is neutral chroma, which leaves the picture grey apart from the luminance set below.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The code fills a height × height square at the left edge: dark modules are 0,
				// light ones 255, and columns past the square are white.
				frame[y * width + x] = (byte) (x < height && code.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}
}
