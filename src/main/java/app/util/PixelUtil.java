/*
 * Passes a colour int unchanged to StatusBarHelper, so the status bar takes that exact ARGB value.
 */
package app.util;

import app.main.MainActivity;
import app.ui.StatusBarHelper;

public final class PixelUtil {

	/** Gives the status bar the colour of a pixel of the page. */
	public static void applyPixelColor(MainActivity activity, int pixel) {
		StatusBarHelper.setColor(activity, pixel);
	}
}
