/*
 * Asks the system media scanner to index one file, letting it infer the type and requesting no
 * completion callback.
 */
package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public final class MediaScanner {

	/** Tells the media store of a new file. */
	public static void scanFile(Context context, File file) {
		MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
	}
}
