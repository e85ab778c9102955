/*
 * Joins a folder and a name through File, so "/a/" and "b" give "/a/b".
 */
package app.common;

import java.io.File;

public final class FileNames {

	public static String join(String folder, String name) {
		return new File(folder, name).getPath();
	}
}
