/*
 * Guesses a file's type from a signature in its first 12 bytes.
 */
package media;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Tells a file's type from its first bytes. */
public final class MediaHelper {

	/** The extension that fits the file's first bytes, "bin" when none does. */
	public static String getFileType(File file) {
		byte[] head = new byte[12];
		int n;
		try (InputStream in = new FileInputStream(file)) {
			// One read of up to 12 bytes. An empty file returns -1, which is clamped to 0, leaves
			// no text and gives "bin".
			n = Math.max(in.read(head), 0);
		} catch (IOException e) {
			return "bin";
		}
		// ISO-8859-1 maps each byte to the char of the same value, so the literals below compare
		// raw bytes.
		String text = new String(head, 0, n, StandardCharsets.ISO_8859_1);
		if (text.startsWith("\u0089PNG")) return "png";
		if (text.startsWith("\u00ff\u00d8\u00ff")) return "jpg";
		if (text.startsWith("GIF8")) return "gif";
		// The MP4 marker sits at offset 4, after four other bytes.
		if (text.startsWith("ftyp", 4)) return "mp4";
		return "bin";
	}
}
