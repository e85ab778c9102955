/*
 * Wraps Context.checkSelfPermission, which exists only from Android 6 (API 23).
 */
package app.permission;

import android.content.Context;

public final class PermissionHelper {

	public static int checkPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
