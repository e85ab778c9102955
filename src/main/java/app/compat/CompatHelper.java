/*
 * Static wrappers around framework calls available from API 23. One sends runtime permission
 * requests, always with request code 100 so the activity's result callback can recognize them. The
 * other sets a StaticLayout builder's text direction.
 */
package app.compat;

import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

import app.main.MainActivity;

public abstract class CompatHelper {

	public static void requestAppPermissions(MainActivity hostActivity, String[] permissionArray) {
		hostActivity.requestPermissions(permissionArray, 100);
	}

	public static void applyTextDirection(StaticLayout.Builder builderObj, TextDirectionHeuristic directionHeuristic) {
		builderObj.setTextDirection(directionHeuristic);
	}

}
