/*
 * Drives MainActivity on Robolectric's paused main looper, where the clock moves only when
 * passTime idles it, so each delayed step of the start happens at a chosen moment. Between the
 * steps, shown walks the visible view tree and names every view that has an app resource id. The
 * window's root view is then drawn into a bitmap, which NATIVE graphics mode fills with real
 * pixels.
 */
package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.laricepat.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does (App, then the launcher activity), lets the welcome countdown pass,
 * prints what the screen shows and writes a picture of it to target/screen.png.
 * Not part of the tests: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		// The package manager builds this intent from the manifest's launcher entry, so the
		// activity starts as a tap on its icon would start it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		passTime(100);
		System.out.println("At start, shown: " + shown(activity));
		// Agree is tapped only when the overlay is visible, so the run also works once agreeing
		// has been saved or the agreement is switched off.
		if (activity.lawOverlay.isShown()) {
			System.out.println("Tapping Agree on the agreement");
			activity.findViewById(R.id.tv_agree).performClick();
		}
		passTime(3500);
		System.out.println("After the welcome, shown: " + shown(activity));
		System.out.println("Browser view loaded: " + shadowOf((android.webkit.WebView) activity.systemWebView).getLastLoadedUrl());

		View root = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("..", "screen.png"); // the tests run in target/test-work
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + file.getCanonicalPath());
	}

	private static void passTime(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static List<String> shown(MainActivity activity) {
		List<String> names = new ArrayList<>();
		collect(activity.findViewById(android.R.id.content), names);
		return names;
	}

	/**
	 * A hidden view is skipped with its whole subtree. Only ids whose top byte is 0x7f, the app's
	 * own package, get a name: 0x7f0a0012 >>> 24 gives 0x7f, while NO_ID (-1) and framework ids
	 * such as android.R.id.content fail the test.
	 */
	private static void collect(View view, List<String> names) {
		if (!view.isShown()) {
			return;
		}
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			names.add(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), names);
			}
		}
	}
}
