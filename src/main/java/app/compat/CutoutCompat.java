/*
 * Sets short-edge cutout mode on window parameters; this field exists from Android 9 (API 28).
 */
package app.compat;

import android.view.WindowManager;

public final class CutoutCompat {

	/** Lets the window's content reach into the display cutout. */
	public static void apply(WindowManager.LayoutParams lp) {
		lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
	}
}
