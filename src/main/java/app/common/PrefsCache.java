/*
 * One app-wide map of saved preference values; Hashtable rejects null keys and values.
 */
package app.common;

import java.util.Hashtable;

/** The saved preferences, loaded at start and updated as the app saves them. */
public final class PrefsCache {
	public static final Hashtable values = new Hashtable();
}
