/*
 * A full-screen QR scanner. The camera is opened on resume and released on pause, its preview is
 * drawn into a SurfaceView, and every preview frame is handed to ZXing. The first frame that
 * decodes posts a MessageEvent with code 33221 and the text on EventBus, then finishes, and the
 * isFinishing check stops later frames from posting again.
 */
package app.main.capture.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import app.common.MessageEvent;

/** Shows the camera preview and reads QR codes from its frames: the first code's text goes to MainActivity. */
public final class CameraCaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	public Camera camera;
	public SurfaceView preview;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preview = new SurfaceView(this);
		setContentView(preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Throws a RuntimeException when the camera is in use or cannot be reached; the screen
			// then simply closes.
			camera = Camera.open();
		} catch (RuntimeException e) {
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed before release, so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Attaches the preview only when onResume has already opened the camera.
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException ignored) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (isFinishing()) { // a code was read already
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Preview frames default to NV21, whose first width times height bytes are the luminance
		// plane, so the whole frame is used as the crop, unmirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// No code in this frame; the next frame tries again.
			return;
		}
		EventBus.getDefault().post(new MessageEvent(33221, result.getText()));
		finish();
	}
}
