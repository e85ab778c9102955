/*
 * Decides whether the VM loads an apk's extra dex files itself, and otherwise copies them out of
 * the apk. supported is fixed once from the java.vm.version property through vmLoadsAllDex.
 * install unpacks the matching zip entries into code_cache/secondary-dexes under dataDir.
 */
package loader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Secondary dex files of the app: loaded by the VM itself where it can, else extracted from the apk. */
public final class NativeLoader {

	/** True where the VM loads every dex of the apk itself (ART, VM version 2 and later). */
	public static final boolean supported = vmLoadsAllDex(System.getProperty("java.vm.version"));

	static boolean vmLoadsAllDex(String vmVersion) {
		if (vmVersion == null) {
			return false;
		}
		try {
			// Only the number before the first '.', '+' or '-' counts: "2.1.0" gives 2 and true,
			// while "1.6.0" gives false. A start that is empty or not a number gives false.
			return Integer.parseInt(vmVersion.split("[.+-]")[0]) >= 2;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Extracts classes2.dex, classes3.dex, ... of the apk at sourceDir into dataDir's code cache. */
	public static void install(Context context, File sourceDir, File dataDir) throws IOException {
		File target = new File(dataDir, "code_cache/secondary-dexes");
		target.mkdirs();
		try (ZipFile apk = new ZipFile(sourceDir)) {
			Enumeration<? extends ZipEntry> entries = apk.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				// Matches classes2.dex through classes9.dex and longer numbers such as
				// classes10.dex. classes.dex itself and classes1.dex are skipped.
				if (!name.matches("classes[2-9][0-9]*\\.dex")) {
					continue;
				}
				File dex = new File(target, name);
				// An existing file of the same name is overwritten.
				try (InputStream in = apk.getInputStream(entry); OutputStream out = new FileOutputStream(dex)) {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				}
			}
		}
	}
}
