/*
 * Pass-through lookups: get and decode both return their argument unchanged.
 */
package app.main;

/** Holds the app's hidden strings: each call returns the string it is given. */
public final class StringPool {

	public static String get(String value) {
		return value;
	}

	public static String decode(String value) {
		return value;
	}
}
