/*
 * Static state shared across the app. ActivityTask later looks these headers up by the same URL
 * string to name a file.
 */
package app.common;

import java.util.Hashtable;

/** The screen's width, and the disposition headers of the downloads that are about to start. */
public final class ScreenInfo {

	public static int screenWidth;

	/** Content-Disposition headers by download URL. */
	public static final Hashtable<String, String> headerValues = new Hashtable<>();

	/**
	 * Hashtable rejects nulls, so url and header must both be non-null; a second header for the
	 * same URL replaces the first.
	 */
	public static void saveHeaderValue(String url, String header) {
		headerValues.put(url, header);
	}
}
