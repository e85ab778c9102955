/*
 * Holds the app's settings as static fields read by every screen. It also has helpers that reload
 * saved preferences, read the installed version, show the update dialog, save base64 data to a
 * file, format byte counts and check permissions. Fields without an initializer start at false or
 * "" until they are assigned.
 */
package app.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.laricepat.video.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Map;

import app.common.PrefsCache;
import app.main.MainActivity;
import app.main.StringPool;
import app.permission.PermissionHelper;
import app.update.UpdateDialogListener;

/** The app's settings: App sets some at start, the others keep the values below. */
public final class AppConfig {

	/**
	 * Null until assigned; nothing in this class assigns it.
	 */
	public static Context appContext;

	// Set by App at start
	public static boolean primarySwitch;
	public static boolean secondarySwitch;
	public static boolean showEpisodeButton;
	public static boolean allowLandscapeFullscreen;
	public static String title = "";
	public static String defaultPlayerType = "";
	public static boolean forceInternalPlayer;
	public static boolean allowPortraitFullscreen;
	public static boolean immersiveMode;
	public static boolean allowSeekControl;
	public static boolean closeAdsEnabled;
	public static boolean searchEnabled;
	public static String umengAppKey = "";
	public static boolean fmEnabled;
	public static String versionName = "";
	public static String updateUrl = "";
	public static boolean verticalSwipeEnabled;
	public static String lineType = "";
	public static boolean pluginsEnabled;
	public static String customLineId = "";
	public static String resolveAddress = "";
	public static String serverAddress = "";
	public static String extraAddress = "";
	public static boolean captureMode;
	public static String enabledText = "";
	public static boolean showUpdateReminder;
	public static boolean blockThirdPartyAds;
	public static boolean danmakuEnabled;
	public static boolean forceOrientation;
	public static boolean nightMode;
	public static String configCreatedDate = "";
	public static String configBuildDate = "";
	public static boolean specialWebPlayer;
	public static boolean chromeMenuEnabled;

	// Welcome screen and home page
	public static boolean welcomeEnabled = true;
	public static boolean showCountdown = true;
	public static boolean agreementEnabled = true;
	public static boolean overlayLocked = false;
	/**
	 * The android_asset path loads index.html from the assets bundled inside the app.
	 */
	public static String homeUrl = "file:///android_asset/index.html";

	// Window and bars
	public static boolean fullScreen = false;
	public static String statusBarColor = "";
	public static String themeColor = "";
	/** "true" portrait, "false" landscape, "" as the device turns. */
	public static String portraitOrientation = "";
	/** Orientation after full-screen video: "false" landscape, else portrait. */
	public static String portraitMode = "true";
	public static boolean allowScreenshots = true;
	public static boolean showSearchBar = true;
	public static boolean showNavigationBar = true;
	public static boolean confirmExit = false;
	public static boolean backNavigates = true;

	// Pages
	/** Comma-separated parts of the URLs that stay in the app; empty: all do. */
	public static String internalUrlPatterns = "";
	public static String injectScript = "";
	public static boolean defaultScriptDisabled = false;
	public static boolean scriptOption = false;
	public static boolean disableFullScreen = false;
	public static boolean showPlayPopup = true;

	// Permissions and downloads
	public static boolean permissionRequestEnabled = true;
	/** Four booleans, one for each group of permissions that MainActivity.requestPermissions asks for. */
	public static String permissionFlags = "true,true,false,false";
	public static boolean downloadEnabled = true;

	// Notice and updates
	public static boolean noticeEnabled = false;
	public static String noticeMessage = "";
	public static String noticeUrl = "";
	public static boolean noticeCancelable = true;
	public static boolean updateCheckEnabled = false;
	public static String updateId = "";
	public static boolean forceUpdate = false;
	public static boolean forcedUpdateEnabled = false;
	public static String updateSign = "";

	/** Reloads the saved preferences into PrefsCache, as App does at start. */
	public static void refresh(MainActivity activity) {
		// The preferences file is named by StringPool.get, which returns its argument unchanged.
		Map<String, ?> saved = activity.getSharedPreferences(StringPool.get(""), Context.MODE_PRIVATE).getAll();
		// putAll adds and overwrites entries but keeps keys that are no longer saved.
		PrefsCache.values.putAll(saved);
	}

	public static String getAppVersion(Context context) {
		try {
			// The manifest's versionName. An empty result when the lookup fails makes any
			// non-empty remote version look new to UpdateCheckTask.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The update dialog that cannot be cancelled: its one button opens url. */
	public static void showForcedUpdate(MainActivity activity, String url, String sign) {
		// Always forced, and the message carries no version number, unlike the one UpdateCheckTask
		// builds.
		showUpdate(activity, activity.getString(R.string.update_message), url, sign, true);
	}

	/** The update dialog: its button opens url; a forced one has no other button and cannot be cancelled. */
	public static void showUpdate(MainActivity activity, String message, String url, String sign, boolean force) {
		// A forced dialog is not cancelable, so back and outside taps cannot close it. Only its
		// button can, which opens url through UpdateDialogListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.strv))
				.setMessage(message)
				.setCancelable(!force)
				.setPositiveButton(activity.getString(R.string.dru9), new UpdateDialogListener(activity, url, sign));
		// A null listener still closes the dialog, because AlertDialog dismisses itself after any
		// button tap.
		if (!force) {
			builder.setNegativeButton(activity.getString(R.string.gvur), null);
		}
		// Creates and shows views, so callers must be on the UI thread, as UpdateCheckTask is
		// through runOnUiThread.
		builder.create().show();
	}

	/** Decodes base64 data and writes it to the file at path. */
	public static void saveDataToFile(String base64, String path) throws IOException {
		// Base64.decode throws IllegalArgumentException on bad input before the file is opened, so
		// bad data leaves the file untouched.
		byte[] data = Base64.decode(base64, Base64.DEFAULT);
		// FileOutputStream replaces any existing file; try-with-resources closes it even when the
		// write fails.
		try (OutputStream out = new FileOutputStream(path)) {
			out.write(data);
		}
	}

	/** A byte count as people read it, such as "1.5 MB". */
	public static String formatSize(long size) {
		// For example, 1023 gives "1023 B", 1536 gives 1.5 and so "1.5 KB", and 5242880 gives
		// 5120, then 5, and so "5 MB".
		if (size < 1024) {
			return size + " B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double value = size / 1024.0;
		int unit = 0;
		// The unit stops at TB, so 2048 TB of bytes prints "2048 TB" instead of indexing past the
		// array.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// "0.#" keeps at most one decimal and drops a trailing zero: 2.0 prints "2", and 1.46
		// prints "1.5".
		return new DecimalFormat("0.#").format(value) + " " + units[unit];
	}

	public static boolean hasPermissions(Context context, String[] permissions) {
		// An empty array returns true; the loop stops at the first permission not granted.
		for (String permission : permissions) {
			if (PermissionHelper.checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
