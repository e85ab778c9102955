/*
 * Plain JUnit tests of AppConfig.formatSize and MediaHelper.getFileType, using files in a
 * temporary folder.
 */
package app.main;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import app.config.AppConfig;
import media.MediaHelper;

public class RulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void sizesReadAsPeopleReadThem() {
		assertEquals("512 B", AppConfig.formatSize(512));
		assertEquals("1.5 KB", AppConfig.formatSize(1536));
		assertEquals("1.5 MB", AppConfig.formatSize(1536 * 1024));
		// 2L keeps the product a long: 2 × 1024³ is 2_147_483_648, one more than
		// Integer.MAX_VALUE.
		assertEquals("2 GB", AppConfig.formatSize(2L * 1024 * 1024 * 1024));
	}

	@Test
	public void aFilesTypeComesFromItsFirstBytes() throws Exception {
		// The mp4 marker comes after four size bytes. Two bytes match no signature and give bin.
		assertEquals("mp4", typeOf(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'}));
		assertEquals("jpg", typeOf(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, 0}));
		assertEquals("bin", typeOf(new byte[]{1, 2}));
	}

	private String typeOf(byte[] head) throws Exception {
		// The folder rule removes the file after the test.
		File file = folder.newFile();
		Files.write(file.toPath(), head);
		return MediaHelper.getFileType(file);
	}
}
