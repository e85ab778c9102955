/*
 * Maps each control on the main activity to one action, chosen by the integer given at
 * construction, and runs that action on click. The activity owns all the state, so the listener
 * only works through the activity's public fields and methods. It toggles visibility and enabled
 * flags, steers the current web view, changes orientation, pauses downloads or starts other
 * screens. Ids 0 to 12 each have their own branch, and every other id, 13 included, shows the
 * website frame and loads a page into the welcome web view.
 */
package app.browser.client;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.laricepat.video.R;

import app.config.AppConfig;
import app.compat.CompatHelper;
import app.download.DownloadTasks;
import app.main.MainActivity;
import app.main.StringPool;
import app.main.capture.activity.CameraCaptureActivity;
import app.main.widget.CustomWebView;
import app.common.PrefsCache;
import app.widget.ToastHelper;

/** Dispatches clicks of the main screen's buttons by command id. */
public final class ActionClickListener implements View.OnClickListener {

	/**
	 * Selects the switch branch in onClick and stays fixed for the life of the listener, so one
	 * instance serves exactly one control.
	 */
	public final int command;
	public final MainActivity activity;

	public ActionClickListener(MainActivity mainActivity, int commandId) {
		super();
		command = commandId;
		activity = mainActivity;
	}

	@Override
	public final void onClick(View view) {
		boolean isCameraReady;
		switch (command) {
		case 0:
			activity.websiteFrame.setVisibility(View.GONE);
			return;
		// Pausing from the panel also hides it, while command 2 does the same without hiding. Both
		// re-enable adding and disable pausing so the buttons match the paused state.
		case 1:
			activity.downloadAddButton.setEnabled(true);
			activity.downloadPauseButton.setEnabled(false);
			DownloadTasks.pauseAll();
			activity.downloadPanel.setVisibility(View.GONE);
			return;
		case 2:
			activity.downloadAddButton.setEnabled(true);
			activity.downloadPauseButton.setEnabled(false);
			DownloadTasks.pauseAll();
			return;
		case 3:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			return;
		case 4:
			// The current view's type decides which of the two engine instances navigates. Nothing
			// happens when no view is current or there is no history in that direction.
			ViewGroup curWebView = activity.currentWebView;
			if (curWebView instanceof CustomWebView) {
				if (curWebView != null && activity.x5WebView.canGoBack())
					activity.x5WebView.goBack();
			}
			else if (curWebView != null && activity.systemWebView.canGoBack())
				activity.systemWebView.goBack();
			return;
		case 5:
			// Mirrors command 4 but moves forward through history.
			curWebView = activity.currentWebView;
			if (curWebView instanceof CustomWebView) {
				if (curWebView != null && activity.x5WebView.canGoForward())
					activity.x5WebView.goForward();
			}
			else if (curWebView != null && activity.systemWebView.canGoForward())
				activity.systemWebView.goForward();
			return;
		case 6:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return;
		case 7:
			// With no current view the instanceof test fails, so the system web view is the one
			// reloaded.
			if (activity.currentWebView instanceof CustomWebView)
				activity.x5WebView.reload();
			else
				activity.systemWebView.reload();
			return;
		case 8:
			// Refreshes by loading the stored URL again instead of calling reload, and only while
			// a web view is shown.
			if (activity.currentWebView != null)
				activity.loadUrl(activity.currentUrl);
			return;
		case 9:
			activity.exitOnDoubleBack();
			return;
		case 10:
			String[] cameraPermList = { StringPool.decode("") };
			// The permission request is asynchronous, so the probe below runs at once whatever the
			// user later answers. Below API 23 no request is made at all.
			if (Build.VERSION.SDK_INT >= 23
					&& !AppConfig.hasPermissions(activity, cameraPermList))
				if (activity != null && !AppConfig.hasPermissions(activity, cameraPermList))
					CompatHelper.requestAppPermissions(activity, cameraPermList);
			// Probe the camera by opening it once
			isCameraReady = true;
			Camera cam = null;
			try {
				cam = Camera.open();
			}
			catch (Exception e) {
				isCameraReady = false;
			}
			// The probe is released so the capture screen can open the camera itself. If open
			// returns null without throwing, the flag stays true and the capture screen still
			// starts.
			if (isCameraReady && cam != null)
				cam.release();
			if (isCameraReady)
				activity.startActivity(new Intent(activity,
						CameraCaptureActivity.class));
			else
				Toast.makeText(activity, activity.getString(R.string.sxlr),
						Toast.LENGTH_SHORT).show();
			return;
		case 11:
			ToastHelper.showToast(activity, activity.getString(R.string.lk_n));
			return;
		case 12:
			// The acceptance is stored twice: in the in-memory cache for this process and, through
			// a synchronous commit, in private preferences so it survives restarts. Only after
			// that is the home page loaded and permissions requested.
			activity.lawOverlay.setVisibility(View.GONE);
			PrefsCache.values.put(StringPool.decode(""), "true");
			activity.getSharedPreferences(StringPool.decode(""),
					Context.MODE_PRIVATE).edit()
					.putString(StringPool.decode(""), "true").commit();
			activity.loadHomePage();
			activity.requestPermissions();
			return;
		case 13:
			activity.websiteFrame.setVisibility(View.VISIBLE);
			activity.welcomeWebView
					.loadUrl(StringPool.decode(""));
			return;
		default:
			activity.websiteFrame.setVisibility(View.VISIBLE);
			activity.welcomeWebView
					.loadUrl(StringPool.decode(""));
		}
	}
}
