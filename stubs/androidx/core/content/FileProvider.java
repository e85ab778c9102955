/*
 * Stand-in for androidx.core's FileProvider, which Maven Central does not serve: a small
 * ContentProvider written for this app. It maps a file in the app's files folder to
 * content://<authority>/files/<path inside that folder> and opens it for the app that gets the URI.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class FileProvider extends ContentProvider {

	private static final String FILES = "files";

	public static Uri getUriForFile(Context context, File file, String authority) {
		String root = context.getFilesDir().getAbsolutePath();
		String path = file.getAbsolutePath();
		if (!path.startsWith(root + File.separator)) {
			throw new IllegalArgumentException("Not in the app's files folder: " + path);
		}
		return new Uri.Builder().scheme("content").authority(authority)
				.path(FILES + path.substring(root.length())).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath().substring(FILES.length() + 1);
		File file = new File(getContext().getFilesDir(), path);
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		// Always octet-stream here, whereas androidx's FileProvider derives the type from the
		// file's extension.
		return "application/octet-stream";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Null here, where androidx's FileProvider answers with the file's display name and size.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No insert");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing here; androidx's FileProvider deletes the file.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No update");
	}
}
