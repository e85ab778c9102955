/*
 * Hosts a web browser that shows pages in one of two web views, a CustomWebView held in x5WebView
 * or a SystemBrowserView, and the runtime type of currentWebView decides which one most
 * navigation, upload and teardown methods use. onCreate applies window settings from AppConfig,
 * wires the toolbar and welcome views to numbered listener objects built with this activity,
 * registers for EventBus messages and may show notice, update and agreement dialogs before a
 * delayed handler message carries setup on. Pages reach the active view through loadUrl, and
 * loadHomePage builds the home address from configuration plus a hashed device identifier. Upload
 * callbacks from the web views wait in fields until onActivityResult, handleFileChooserResult or
 * clearUploadCallbacks answers them and sets them to null. Static helpers hand URLs to other apps
 * through intents.
 */
package app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.browser.client.ActionClickListener;
import app.browser.client.CancelDialogListener;
import app.browser.client.ChooserDialogListener;
import app.browser.client.CountdownTicker;
import app.browser.client.EnterKeyListener;
import app.browser.client.MenuClickListener;
import app.browser.client.MessageDialog;

import app.common.MessageEvent;
import app.common.NoticeCancelListener;
import app.common.NoticeOpenListener;
import app.common.PrefsCache;
import app.common.ScreenInfo;
import app.common.UpdateCheckTask;

import app.compat.CutoutCompat;

import app.config.AppConfig;

import app.handler.DelayHandler;

import app.listeners.ActionRunnable;
import app.listeners.EditTouchListener;
import app.listeners.SearchFocusListener;
import app.listeners.SearchTextWatcher;

import app.tasks.ActivityTask;

import app.ui.StatusBarHelper;

import app.update.UpdateDialogListener;

import com.laricepat.video.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import app.permission.PermissionHelper;
import app.compat.CompatHelper;
import app.widget.ToastHelper;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.main.widget.CustomWebView;
import app.main.web.SystemBrowserView;

/**
 * Fields are public, and the listener, runnable and handler objects are constructed with this
 * activity, which gives that code direct access to its views, callbacks and flags.
 */
public class MainActivity extends Activity {

	/**
	 * The application-wide main-thread handler taken from App, not one created for this activity.
	 */
	public final Handler uiHandler = App.mainHandler;
	/**
	 * Set in onCreate from the launching intent's data; when it is not null, loadHomePage loads it
	 * instead of the configured home address.
	 */
	public URL pageUrl;
	/**
	 * Holds the last home address built by loadHomePage, including the appended identifier
	 * parameter.
	 */
	public String currentUrl = "";
	/**
	 * currentWebView is the active web view; an instance of CustomWebView selects the x5WebView
	 * branches and anything else, null included, selects the systemWebView branches.
	 */
	public ViewGroup welcomeLayout, currentWebView;
	public LinearLayout webViewLayout;
	public FrameLayout websiteFrame;
	public EditText searchText;
	/**
	 * Back and forward buttons are dimmed by updateNavButtons: alpha 255 when a history step is
	 * possible, 120 when it is not.
	 */
	public ImageButton backButton, forwardButton, homeButton, exitButton; // 底部按钮
	public ImageButton moreButton;
	public ImageView qrCodeIcon;
	/**
	 * Stays null until initProgressBar runs.
	 */
	public ProgressBar progressBar = null;
	public static final String[] storagePermissions = {
		StringPool.decode(""), 
		StringPool.decode("")};
	/**
	 * The two X5 upload callbacks (single Uri and Uri array) and the platform WebView callback;
	 * each is answered with onReceiveValue and then set to null.
	 */
	public ValueCallback<Uri> uploadUriCallback;
	public ValueCallback<Uri[]> uploadUrisCallback;
	public android.webkit.ValueCallback<Uri[]> systemUploadCallback;
	/**
	 * Delivered as the upload result when request code 11 returns RESULT_OK.
	 */
	public Uri cameraUri;
	/**
	 * Static and set when the class loads, so a back press less than 2000 ms after that counts as
	 * the second press in exitOnDoubleBack.
	 */
	public static long lastBackPressTime = System.currentTimeMillis();
	/**
	 * The storage-permission dialog currently shown; checkStoragePermission dismisses it before
	 * creating a new one, so at most one is held here.
	 */
	public AlertDialog permissionDialog;
	/**
	 * Result of the latest checkStoragePermission call, or of request code 1 in
	 * onRequestPermissionsResult.
	 */
	public boolean permissionGranted = false;

	/**
	 * Set to this at the start of onCreate; exitOnDoubleBack and setFullScreen read through it, so
	 * they need onCreate to have run.
	 */
	public MainActivity activity;

	public CustomWebView x5WebView;
	public SystemBrowserView systemWebView;

	// 开屏页
	public TextView countDownText;
	public FrameLayout lawOverlay;
	public WebView welcomeWebView;

	// 单品下载提示窗
	public View downloadPanel;
	public Button downloadAddButton;
	public Button downloadPauseButton;
	public Button downloadCancelButton;
	public TextView downloadInfoLabel;

	/**
	 * Constructed with this activity; onCreate sends it message 1 after 10 ms and onDestroy drops
	 * whatever is still pending.
	 */
	public final DelayHandler delayHandler = new DelayHandler(this);

	/**
	 * Popup inflated in onCreate whose two entries call ActionClickListener codes 3 and 6; a touch
	 * outside it dismisses it.
	 */
	public PopupWindow videoPopup;
	/**
	 * True when url starts with any of four pooled prefixes; a null url throws
	 * NullPointerException.
	 */
	public static boolean isSpecialScheme(MainActivity activity, String url) {
		return url.startsWith(StringPool.decode(""))
				|| url.startsWith(StringPool.decode(""))
				|| url.startsWith(StringPool.decode(""))
				|| url.startsWith(StringPool.decode(""));
	}

	/**
	 * Parses url as an intent URI, limits it to browsable targets and removes the explicit
	 * component, selector and URI-grant flags, so the target is resolved only from action, data
	 * and categories. Any exception is caught and logged.
	 */
	public static void openExternalUrl(MainActivity activity, String url) {
		try {
			Intent in = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			in.addCategory(Intent.CATEGORY_BROWSABLE);
			in.setComponent(null);
			in.setSelector(null);
			// Clears the four grant flags with a bitwise AND of their inverted union, keeping all
			// other flags set by the parsed URI.
			in.setFlags(in.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
					| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
			PackageManager pm = activity.getPackageManager();
			ResolveInfo info = pm.resolveActivity(in, 0);
			// When no activity resolves, a new intent with a pooled action and the url as data
			// replaces it; a pooled substring in the url decides which of two pooled actions is
			// used.
			if (info == null) {
				if (url.contains(StringPool.decode(""))) {
					in = new Intent(StringPool.decode(""));
					in.setData(Uri.parse(url));
				} else {
					in = new Intent(StringPool.decode(""), Uri.parse(url));
				}
			}
			activity.startActivity(in);
		} catch (Exception ex) {
			Log.e("==", ex.getMessage());
		}
	}

	/**
	 * Lists activities for a pooled action and category, launches the first whose lower-cased
	 * label contains one of three pooled names, and otherwise offers a chooser for the url.
	 */
	public static void openInBrowserApp(MainActivity activity, String url) {
		PackageManager pm = activity.getPackageManager();
		Intent brower = new Intent(StringPool.decode(""), null);
		brower.addCategory(StringPool.decode(""));
		List<ResolveInfo> list = pm.queryIntentActivities(brower, PackageManager.MATCH_DEFAULT_ONLY);
		String browserAction = StringPool.decode("");
		if (list != null && list.size() > 0) {
			for (ResolveInfo resolveInfo : list) {
				// Locale.ROOT keeps the lower-casing independent of the device language before the
				// name match.
				String name = pm.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString()
                        .toLowerCase(Locale.ROOT);
				if (name.contains(StringPool.decode("")) ||
						name.contains(StringPool.decode("")) ||
						name.contains(StringPool.decode(""))) {
					Intent intent = new Intent();
					intent.setAction(browserAction);
					intent.setData(Uri.parse(url));
					intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
					activity.startActivity(intent);
					// Returns after the first matching app so only one activity is launched.
					return;
				}
			}
		}
		// 无指定浏览器
		Intent intent = new Intent();
		intent.setAction(browserAction);
		intent.setData(Uri.parse(url));
		// The chooser appears only when something can handle the intent; if nothing resolves, the
		// method returns without any feedback.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			intent.resolveActivity(activity.getPackageManager());
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.suw7)));
		}
	}

	/**
	 * Both branches ask the active view whether it can move through its history and dim the
	 * matching button when it cannot.
	 */
	public final void updateNavButtons(){
		if (currentWebView instanceof CustomWebView) {
			if (x5WebView.canGoBack()) {
				backButton.setAlpha(255);
			} else {
				backButton.setAlpha(120);
			}
			if (x5WebView.canGoForward()) {
				forwardButton.setAlpha(255);
			} else {
				forwardButton.setAlpha(120);
			}
		}else{
			if (systemWebView.canGoBack()) {
				backButton.setAlpha(255);
			} else {
				backButton.setAlpha(120);
			}
			if (systemWebView.canGoForward()) {
				forwardButton.setAlpha(255);
			} else {
				forwardButton.setAlpha(120);
			}
		}
	}

	/**
	 * Resets permissionGranted, then on API 30 and above tests all-files access through
	 * Environment.isExternalStorageManager and shows a two-button dialog (ChooserDialogListener
	 * codes 1 and 0) when it is missing. On API 24 to 29 it checks one pooled permission and shows
	 * a one-button dialog (code 2). API 23 and below count as granted. Whenever a dialog is shown
	 * the method returns false; onRequestPermissionsResult may update the flag later.
	 */
	public final boolean checkStoragePermission() {
		permissionGranted = false;
		if (android.os.Build.VERSION.SDK_INT >= 30) {
			if (!Environment.isExternalStorageManager()) {
				if (permissionDialog != null) {
					permissionDialog.dismiss();
					permissionDialog = null;
				}

				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle(getText(R.string.strv));
				b.setMessage(getText(R.string.krci));
				b.setNegativeButton(getText(R.string.gvur), new ChooserDialogListener(this, 1));
				b.setPositiveButton(R.string.dru9, new ChooserDialogListener(this, 0));
				permissionDialog = b.create();
				permissionDialog.show();
			} else {
				// API 30+ and permission granted
				permissionGranted = true;
			}
		} else {
			// SDK_INT greater than 23 means API 24 and up, so API 23 goes to the else branch and
			// counts as granted.
			if ((android.os.Build.VERSION.SDK_INT > 23) && (PermissionHelper.checkPermission(this, StringPool.decode("")) != PackageManager.PERMISSION_GRANTED)) {
				if (permissionDialog != null) {
					permissionDialog.dismiss();
					permissionDialog = null;
				}

				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle(getText(R.string.strv));
				b.setMessage(getText(R.string.krci));
				b.setPositiveButton(R.string.dru9, new ChooserDialogListener(this, 2));
				permissionDialog = b.create();
				permissionDialog.show();
			} else {
				permissionGranted = true;
			}
		}
		return permissionGranted;
	}

	/**
	 * Returns without doing anything when there is no x5WebView or it has no extension object;
	 * otherwise passes a Bundle of two booleans and the int 2 under pooled keys to
	 * invokeMiscMethod.
	 */
	public final void configureX5WebView() {
		if (x5WebView == null || x5WebView.getX5WebViewExtension() == null) {
			return;
		}
		Bundle data = new Bundle();
		data.putBoolean(StringPool.decode(""), true);
		data.putBoolean(StringPool.decode(""), false);
		data.putInt(StringPool.decode(""), 2);
		x5WebView.getX5WebViewExtension().invokeMiscMethod(StringPool.decode(""), data);
	}

	/**
	 * With confirmExit off, the first back press shows a toast and records the time, and a second
	 * within 2000 ms exits; for example presses at t and t+1500 exit, while t and t+2500 show the
	 * toast again and restart the window. With confirmExit on, a MessageDialog is shown with
	 * ChooserDialogListener codes 5 (negative) and 4 (positive).
	 */
	public final void exitOnDoubleBack() {
		if (!AppConfig.confirmExit) {
			// 检测用户是否使用了返回键，并判断退出间隔，为防误触，两下间隔必须不大于2秒
			long now = System.currentTimeMillis();
			// The test is strictly greater than 2000, so a gap of exactly 2000 ms exits.
			if ((now - lastBackPressTime) > 2000) {
				Toast.makeText(getApplicationContext(), getString(R.string.s6ub), Toast.LENGTH_SHORT).show();
				lastBackPressTime = now;
			} else {
				finish();
				// System.exit(0) ends the whole process right after finish, not only this
				// activity.
				System.exit(0);
			}
		} else {
			MessageDialog d = new MessageDialog(this);
			d.title = activity.getString(R.string.strv);
			d.message = getString(R.string.xoi_);
			d.negativeText = activity.getString(R.string.dru9);
			d.negativeListener = new ChooserDialogListener(this, 5);
			d.positiveText = getString(R.string.jydp);
			d.positiveListener = new ChooserDialogListener(this, 4);
			d.show();
		}
	}

	/**
	 * Initialises UMConfigure only when an app key is set, then builds a permission list from the
	 * four comma-separated flags in AppConfig.permissionFlags and requests it only if at least one
	 * listed permission is missing. Example: "true,false,false,true" lists the two names of groups
	 * 0 and 3, four names in all.
	 */
	public final void requestPermissions() {
		if (!AppConfig.umengAppKey.equals("")) {
			UMConfigure.init(this, 1, null);
		}
		String[] ary;
		// Runs only when requests are enabled and the API level is 22 or higher.
		if (AppConfig.permissionRequestEnabled && (android.os.Build.VERSION.SDK_INT > 21)) { 
			boolean shouldRequest = false;
			List<String> requiredAry = new ArrayList<>();
			ary = AppConfig.permissionFlags.split(",");
			// Exactly four entries are needed; "true,true" or an empty string lists nothing and
			// nothing is requested.
			if (ary.length == 4) {
				// Boolean.parseBoolean accepts only "true" in any letter case, so "yes", "1" or "
				// true" with a space read as false.
				boolean[] ps = {Boolean.parseBoolean(ary[0]), Boolean.parseBoolean(ary[1]), Boolean.parseBoolean(ary[2]), Boolean.parseBoolean(ary[3])};
				if (ps[0]) {
					String p2 = StringPool.decode("");
					String p3 = StringPool.decode("");

					if ( PermissionHelper.checkPermission(this, p2) != PackageManager.PERMISSION_GRANTED ||
							PermissionHelper.checkPermission(this, p3) != PackageManager.PERMISSION_GRANTED) {
						shouldRequest = true;
					}
					requiredAry.add(p2);
					requiredAry.add(p3);
				}
				if (ps[1]) {
					String p2 = StringPool.decode("");
					// Once one permission is found missing, later groups skip the check but still
					// add their names, so the request covers every enabled group.
					if (!shouldRequest) {
						if (PermissionHelper.checkPermission(this, p2) != PackageManager.PERMISSION_GRANTED) {
							shouldRequest = true;
						}
					}
					requiredAry.add(p2);
				}
				if (ps[2]) {
					String p2 = StringPool.decode("");
					if (!shouldRequest) {
						if (PermissionHelper.checkPermission(this, p2) != PackageManager.PERMISSION_GRANTED) {
							shouldRequest = true;
						}
					}
					requiredAry.add(p2);
				}
				if (ps[3]) {
					String p2 = StringPool.decode("");
					String p3 = StringPool.decode("");
					if (!shouldRequest) {
						if (PermissionHelper.checkPermission(this, p3) != PackageManager.PERMISSION_GRANTED ||
								PermissionHelper.checkPermission(this, p2) != PackageManager.PERMISSION_GRANTED) {
							shouldRequest = true;
						}
					}
					requiredAry.add(p3);
					requiredAry.add(p2);
				}
			}
			if (shouldRequest) {
				// The request array includes names that are already granted.
				CompatHelper.requestAppPermissions(this, requiredAry.toArray(new String[0]));
			}
		}
	}

	/**
	 * Looks up the bar, sets its maximum to 100 so progress is given in percent, and keeps the
	 * default drawable if loading the custom one fails.
	 */
	public final void initProgressBar() {
		progressBar = findViewById(R.id.progressBar1);
		progressBar.setMax(100);
		// 设置进度条的显示样式
		try {
			Drawable drawable = getResources().getDrawable(R.drawable.akl_);
			progressBar.setProgressDrawable(drawable);
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns false with a toast when downloads are off. URLs with one pooled prefix show a toast
	 * and return true without any network access; if a second pooled prefix also matches, a string
	 * with textUrl embedded twice is posted to currentWebView as ActionRunnable code 7. Other URLs
	 * are fetched with GET and must have a first pooled header without a pooled substring;
	 * otherwise, or on any exception, the result is false. On success an ActivityTask with code 3
	 * runs on the main thread and the method returns true.
	 */
	public final boolean loadUrlWithCheck(Activity activity, String textUrl) {
		if (!AppConfig.downloadEnabled) {
			ToastHelper.showToast(activity, activity.getString(R.string.bj2t));
			return false;
		}
		if (textUrl.startsWith(StringPool.decode(""))) {
			ToastHelper.showToast(this, activity.getString(R.string.hbnn));
			if (textUrl.startsWith(StringPool.decode(""))) {
				String combined = StringPool.decode("") + textUrl + StringPool.decode("") + textUrl + StringPool.decode("");
				String prefixed = StringPool.decode("") + combined;
				currentWebView.post(new ActionRunnable(this, 7, prefixed));
			}
			return true;
		}
		try {
			URL url = new URL(textUrl);
			// A URL whose connection is not an HttpURLConnection throws ClassCastException here,
			// which the catch turns into false.
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			Map<String, List<String>> map = con.getHeaderFields();
			List<String> firstHeader = map.get(StringPool.decode(""));
			// List.toString gives the bracketed form "[a, b]", so the contains check looks at
			// every value of that header at once.
			if (firstHeader == null || firstHeader.toString().contains(StringPool.decode(""))) {
				con.disconnect();
				return false;
			}
			List<String> secondHeader = map.get(StringPool.decode(""));
			if (secondHeader != null) {
				// The second header is optional; when present its list text is stored through
				// ScreenInfo.saveHeaderValue with the URL as key.
				ScreenInfo.saveHeaderValue(textUrl, secondHeader.toString());
			}
			con.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		Runnable run = new ActivityTask(this, activity, textUrl, 3);
		// Compares the current thread id with the main thread id recorded in App: on the main
		// thread the task runs inline, otherwise it is posted to the main handler.
		boolean onMainThread = App.mainThreadId == android.os.Process.myTid();
		if (onMainThread) {
			run.run();
		} else {
			App.mainHandler.post(run);
		}
		return true;
	}

	/**
	 * Picks the home address, appends a pooled parameter with a 10-character device identifier,
	 * then loads pageUrl if one was passed in, else the built address, and swaps the welcome
	 * layout for the web layout.
	 */
	public final void loadHomePage() {
		currentUrl = AppConfig.homeUrl;
		// A comma-separated list is split and one entry is chosen at random with equal chance,
		// e.g. "a,b,c" gives each entry a one-in-three chance.
		if (currentUrl.contains(",")) {
			String[] homeUrls = currentUrl.split(",");
			currentUrl = homeUrls[new Random().nextInt(homeUrls.length)];
		}
		StringBuilder urlBuilder = new StringBuilder().append(currentUrl)
				.append(currentUrl.contains("?") ? "&" : "?").append(StringPool.decode(""));
		// 设备标识摘要的前10位十六进制字符
		String deviceId = Settings.Secure.getString(getContentResolver(), StringPool.decode("")) + getPackageName()
				+ Build.SERIAL;
		try {
			// The identifier is the secure-settings value, the package name and Build.SERIAL
			// joined together; if the digest algorithm is unavailable, that raw joined string is
			// appended instead of the hash.
			byte[] digest = MessageDigest.getInstance("").digest(deviceId.getBytes());
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff turns a signed byte such as -1 into 255 so it prints as "ff"
				// rather than "ffffffff", and single digits get a leading 0, e.g. 0x0a becomes
				// "0a".
				String part = Integer.toHexString(digest[i] & 0xff);
				if (part.length() < 2) {
					hex.append(0);
				}
				hex.append(part);
			}
			deviceId = hex.toString().substring(0, 10);
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		currentUrl = urlBuilder.append(deviceId).toString();
		webViewLayout.setVisibility(View.VISIBLE);

		String loadUrl = (pageUrl == null) ? currentUrl : pageUrl.toString();
		loadUrl(loadUrl);

		welcomeLayout.setVisibility(View.GONE);
	}

	/**
	 * Does nothing while currentWebView is null, sends the url to the view selected by its type,
	 * then moves focus to the view; any exception is swallowed.
	 */
	public final void loadUrl(String url) {
		try {
			if (currentWebView == null) {
				return;
			}

			if (currentWebView instanceof CustomWebView) {
				x5WebView.loadUrl(url);
			} else {
				systemWebView.loadUrl(url);
			}
			currentWebView.requestFocus();
		} catch (Exception ignored) {}
	}

	/**
	 * Handles request code 10000 only. With RESULT_OK and data, the ClipData items become the URI
	 * array, but a non-null data string then replaces it with one URI, so a single selection wins
	 * when both exist. A cancel, other result or null data delivers null. The callback is set to
	 * null after delivery so it is answered once.
	 */
	public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
		if (currentWebView instanceof CustomWebView) {
			Uri[] results = null;
			if (requestCode == 10000) {
				if (uploadUrisCallback != null) {
					if (resultCode == Activity.RESULT_OK && data != null) {
						String dataString = data.getDataString();
						ClipData clipData = data.getClipData();

						if (clipData != null) {
							results = new Uri[clipData.getItemCount()];
							for (int i = 0; i < clipData.getItemCount(); i++) {
								ClipData.Item item = clipData.getItemAt(i);
								results[i] = item.getUri();
							}
						}

						if (dataString != null) {
							results = new Uri[]{Uri.parse(dataString)};
						}
					}

					uploadUrisCallback.onReceiveValue(results);
					uploadUrisCallback = null;
				}
			}
		} else {
			Uri[] results = null;
			if (requestCode == 10000) {
				if (systemUploadCallback != null) {
					if (resultCode == Activity.RESULT_OK && data != null) {
						String dataString = data.getDataString();
						ClipData clipData = data.getClipData();

						if (clipData != null) {
							results = new Uri[clipData.getItemCount()];
							for (int i = 0; i < clipData.getItemCount(); i++) {
								ClipData.Item item = clipData.getItemAt(i);
								results[i] = item.getUri();
							}
						}

						if (dataString != null) {
							results = new Uri[]{Uri.parse(dataString)};
						}
					}

					systemUploadCallback.onReceiveValue(results);
					systemUploadCallback = null;
				}
			}
		}
	}

	/**
	 * Answers every pending callback of the active view type with null and clears it, ending the
	 * pending file choice.
	 */
	public final void clearUploadCallbacks() {
		if (currentWebView instanceof CustomWebView) {
			if (uploadUrisCallback != null) {
				uploadUrisCallback.onReceiveValue(null);
				uploadUrisCallback = null;
			}
			if (uploadUriCallback != null) {
				uploadUriCallback.onReceiveValue(null);
				uploadUriCallback = null;
			}
		} else {
			if (systemUploadCallback != null) {
				systemUploadCallback.onReceiveValue(null);
				systemUploadCallback = null;
			}
		}
	}

	/**
	 * The parameter shadows the field, hence this.searchText. After filling the box, text
	 * containing any of four pooled substrings makes the browser load a fixed pooled address.
	 */
	public final void applySearchText(String searchText) {
		this.searchText.setText(searchText); // 搜索框输入的文字

		if (searchText.contains(StringPool.decode("")) ||
				searchText.contains(StringPool.decode("")) ||
				searchText.contains(StringPool.decode("")) ||
				searchText.contains(StringPool.decode(""))) {
			loadUrl(StringPool.decode(""));
		}
	}

	/**
	 * EventBus delivers on the main thread. Code 33221 casts the payload to String and loads it,
	 * so a non-String payload throws ClassCastException; code 332341 starts a new CountdownTicker;
	 * other codes are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void message(MessageEvent event) {
		// 根据返回或收到的广播来判断处理
		if (event.code == 33221) {
			String videoUrl = (String) event.data;
			loadUrl(videoUrl);
		}
		if (event.code == 332341) {
			new CountdownTicker(this, 1500, 500, 1).start();
		}
	}

	/**
	 * Reloads AppConfig before building the dialog; the chosen item goes to ChooserDialogListener
	 * code 3 and cancelling goes to CancelDialogListener.
	 */
	public final void showVideoOptions() {
		AppConfig.refresh(this);

		final String[] items = {getString(R.string.x5i5), getString(R.string.luxy), getString(R.string.sanh)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new ChooserDialogListener(this, 3));
		builder.setOnCancelListener(new CancelDialogListener(this));

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Window setup runs first, a relaunch brought to front is finished before any layout is set,
	 * and setup of the welcome and agreement screen comes last so the method can return early when
	 * that screen is off.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.activity = this;

		if (AppConfig.fullScreen) {
			int sdk = android.os.Build.VERSION.SDK_INT; // 获取安卓版本号
			// FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars; on API 28 and
			// later CutoutCompat also adjusts the layout attributes for display cutouts.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (sdk >= 28) {
				CutoutCompat.apply(lp);
			}
			getWindow().setAttributes(lp);
		}

		if (!("".equals(AppConfig.statusBarColor))) {
			// An empty string keeps the default colour; Color.parseColor throws
			// IllegalArgumentException for text it cannot parse.
			StatusBarHelper.setColor(this, Color.parseColor(AppConfig.statusBarColor));
		}

		if (!("".equals(AppConfig.portraitOrientation))) {
			// "true" locks portrait, any other non-empty value locks landscape, and empty leaves
			// orientation free.
			setRequestedOrientation(("true".equals(AppConfig.portraitOrientation)) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// 处理重复启动
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// Returning here skips setContentView and all view lookups, so this instance only
			// finishes.
			finish();
			return;
		}

		Hashtable prefs = PrefsCache.values;
		String agreeKey = StringPool.decode("");
		// A missing agreement entry counts as "false", and only the exact string "true" counts as
		// agreed.
		String is_agree = (prefs.containsKey(agreeKey) ? (String) prefs.get(agreeKey) : "false");
		boolean isAgreeOrDisabled = is_agree.equals("true");
		if (!AppConfig.welcomeEnabled) { // 开屏页已关闭
			// With the welcome screen off, the user is treated as having agreed, so permission
			// requests start at once.
			isAgreeOrDisabled = true;
		}
		// 用户已同意，申请系统权限
		if (isAgreeOrDisabled) {
			// 动态权限申请调此方法
			requestPermissions();
		}

		setContentView(R.layout.uu3w);

		View x5WebPopup = this.getLayoutInflater().inflate(R.layout.sbb8, null);
		videoPopup = new PopupWindow(x5WebPopup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		videoPopup.setOutsideTouchable(true);
		// 横屏全屏
		View fullHTextView = x5WebPopup.findViewById(R.id.tv_landVideo);
		fullHTextView.setOnClickListener(new ActionClickListener(this, 3));
		// 竖屏全屏
		View fullVTextView = x5WebPopup.findViewById(R.id.tv_portVideo);
		fullVTextView.setOnClickListener(new ActionClickListener(this, 6));

		// 注册该组件到EventBus
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

		Intent intent = getIntent();
		if (intent != null) {
			try {
				// A launch without data makes getData return null; the NullPointerException is
				// swallowed and pageUrl stays null. A scheme java.net.URL does not know also
				// leaves pageUrl null.
				pageUrl = new URL(intent.getData().toString());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception ignored) {}
		}

		try {
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception ignored) {}

		welcomeLayout = findViewById(R.id.divWelcome);
		webViewLayout = findViewById(R.id.divWebsite);

		// 是否允许截屏
		if (!AppConfig.allowScreenshots) {
			// FLAG_SECURE blocks screenshots and screen recording of this window.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		backButton = findViewById(R.id.btnBack1);
		forwardButton = findViewById(R.id.btnForward1);
		exitButton = findViewById(R.id.btnExit1);
		homeButton = findViewById(R.id.btnHome1);
		searchText = findViewById(R.id.search_text);
		moreButton = findViewById(R.id.btnMore);
		qrCodeIcon = findViewById(R.id.QR_code_icon);
		View searchBar = findViewById(R.id.topSearchBar);
		searchBar.setVisibility(AppConfig.showSearchBar ? View.VISIBLE : View.GONE);
		findViewById(R.id.bottomNavigateBar).setVisibility(AppConfig.showNavigationBar ? View.VISIBLE : View.GONE);
		backButton.setOnClickListener(new ActionClickListener(this, 4));
		forwardButton.setOnClickListener(new ActionClickListener(this, 5));

		// 搜索框回车事件
		searchText.setOnKeyListener(new EnterKeyListener(this));
		moreButton.setOnClickListener(new ActionClickListener(this, 7));
		// 输入框活动变化监听
		searchText.setOnFocusChangeListener(new SearchFocusListener(this, 1));
		// 文字输入中变化监听
		searchText.addTextChangedListener(new SearchTextWatcher(this, 1));

		// 主页按钮
		homeButton.setOnClickListener(new ActionClickListener(this, 8));
		// 退出按钮
		exitButton.setOnClickListener(new ActionClickListener(this, 9));
		qrCodeIcon.setOnClickListener(new ActionClickListener(this, 10));

		// Further setup continues from delayHandler about 10 ms after onCreate returns.
		delayHandler.sendEmptyMessageDelayed(1, 10L);

		if (AppConfig.noticeEnabled) {
			final String noticeMessage = AppConfig.noticeMessage;
			final String noticeURL = AppConfig.noticeUrl;
			final  boolean cancelable = AppConfig.noticeCancelable;
			// Notice dialog: the positive button opens noticeURL through NoticeOpenListener and
			// the negative button receives the cancelable setting.
			AlertDialog alertDialog =new AlertDialog.Builder(this)
					.setTitle(getString(R.string.strv))
					.setMessage(noticeMessage)                             //弹窗内容
					.setCancelable(false)
					.setNegativeButton(getString(R.string.gvur),new NoticeCancelListener(cancelable))
					.setPositiveButton(getString(R.string.dru9),new NoticeOpenListener(this,noticeURL))
					.create();
			if(!cancelable){
				alertDialog.setCancelable(false);
			}
			alertDialog.show();
		}

		if (AppConfig.updateCheckEnabled) {
			String uid = AppConfig.updateId;
			boolean force = AppConfig.forceUpdate;
			// 更新
			if (android.os.Build.VERSION.SDK_INT > 21) {
				String writePermission = StringPool.decode("");
				if (PermissionHelper.checkPermission(this, writePermission) != PackageManager.PERMISSION_GRANTED) {
					CompatHelper.requestAppPermissions(this, new String[]{StringPool.decode(""), writePermission});
				}
			}
			// The update check runs on its own thread, at the same time as the dialogs that
			// follow.
			new Thread(new UpdateCheckTask(this, uid, force)).start();
		}

		// Labelled block: break forcedUpdate after the blocking dialog keeps showForcedUpdate from
		// also running.
		forcedUpdate:
		if (AppConfig.forcedUpdateEnabled) { // 用户强制更新
			String url = AppConfig.updateUrl;
			final String upSign = AppConfig.updateSign;
			if (!this.getPreferences(MODE_PRIVATE).getString(StringPool.decode(""), "").equals("")) {
				// The stored date text is parsed with the Date(String) constructor, which throws
				// IllegalArgumentException for text it cannot parse. A date at or before now shows
				// the non-cancelable update dialog; a later date only shows a toast with the
				// formatted date.
				Date cc = new Date(this.getPreferences(MODE_PRIVATE).getString(StringPool.decode(""), ""));
				Date now = new Date();
				if (cc.compareTo(now) <= 0) {
					final String noAskURL = url;
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					AlertDialog alertDialog = builder.create();
					alertDialog.setMessage(StringPool.decode(""));
					alertDialog.setTitle(StringPool.decode(""));
					// 无法点击其他区域解除对话框
					alertDialog.setCancelable(false);
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, StringPool.decode(""), new UpdateDialogListener(this, noAskURL, upSign));
					alertDialog.show();
					break forcedUpdate;
				} else {
					Toast.makeText(this, StringPool.decode("") + new SimpleDateFormat(StringPool.decode("")).format(cc) + StringPool.decode(""), Toast.LENGTH_LONG).show();
				}
			}
			// The forced update is skipped only when the stored flag is exactly "true" and the
			// stored version equals the current app version; e.g. a stored "1.2" with the app at
			// 1.3 shows it again.
			if (!this.getPreferences(MODE_PRIVATE).getString(StringPool.decode(""), "").equals("true") || (
					!this.getPreferences(MODE_PRIVATE).getString(StringPool.decode(""), "").equals(AppConfig.getAppVersion(this)))) {
				AppConfig.showForcedUpdate(this, url, upSign);
			}
		}

		// Welcome layout visibility follows the configuration; loadHomePage hides it later.
		welcomeLayout.setVisibility((AppConfig.welcomeEnabled ? View.VISIBLE : View.GONE));

		EditText noKeyboardEditText = new EditText(this);
		noKeyboardEditText.setOnTouchListener(new EditTouchListener(1, this));

		// Views of the single-download panel are only looked up here; other code fills and drives
		// them.
		downloadInfoLabel = findViewById(R.id.mSingleDownloadInfoLabel);
		downloadAddButton = findViewById(R.id.mSingleDownloadAddBtn);
		downloadPauseButton = findViewById(R.id.mSingleDownloadPauseBtn);
		downloadCancelButton = findViewById(R.id.mSingleDownloadCancelBtn);
		downloadPanel = findViewById(R.id.divDownload);

		if (!AppConfig.allowScreenshots) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		if (!AppConfig.welcomeEnabled) { // 开屏页已关闭
			// Everything after this concerns the welcome and agreement screen, so with that screen
			// off the method ends here.
			return;
		}

		RelativeLayout privateLayout = findViewById(R.id.rl_add);
		ImageView welcomeImageView = findViewById(R.id.iv_welcome);
		welcomeWebView = findViewById(R.id.igwd);
		lawOverlay = findViewById(R.id.iv_Law);
		TextView disagreeTextView = findViewById(R.id.tv_disagree);
		TextView agreeTextView = findViewById(R.id.tv_agree);
		websiteFrame = findViewById(R.id.frmWebsite);
		countDownText = findViewById(R.id.counterDown);

		// Not agreed with agreement required: the countdown is hidden and the terms overlay is
		// shown until the user answers.
		if (!isAgreeOrDisabled && AppConfig.agreementEnabled) { // 未同意条款
			if (countDownText != null) {
				countDownText.setVisibility(View.GONE);
			}
			if (lawOverlay != null) {
				lawOverlay.setVisibility(View.VISIBLE);
			}
		} else {
			if (lawOverlay != null) {
				lawOverlay.setVisibility(View.GONE);
			}
			// 重启主程序
			if (AppConfig.agreementEnabled &&
					!(PrefsCache.values.containsKey(agreeKey) ? (String) PrefsCache.values.get(agreeKey) : "false").equals("true")) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
		}


		findViewById(R.id.tv_disagree).setOnClickListener(new ActionClickListener(this, 11));
		findViewById(R.id.tv_agree).setOnClickListener(new ActionClickListener(this, 12));
		// 进入
		findViewById(R.id.iv_welcome).setOnClickListener(new MenuClickListener(this, isAgreeOrDisabled, 0));
		findViewById(R.id.counterDown).setOnClickListener(new MenuClickListener(this, isAgreeOrDisabled, 1));

		findViewById(R.id.linkLaws).setOnClickListener(new ActionClickListener(this, 13));
		findViewById(R.id.linkPrivate).setOnClickListener(new ActionClickListener(this, 14));
		findViewById(R.id.btnCloseWeb).setOnClickListener(new ActionClickListener(this, 0));

		countDownText.setVisibility(View.GONE);

		// The countdown starts only when no agreement is pending, and is visible only when
		// showCountdown is set.
		if (!AppConfig.agreementEnabled || isAgreeOrDisabled) {
			countDownText.setVisibility(AppConfig.showCountdown ? View.VISIBLE : View.GONE);
			new CountdownTicker(this, 3000, 1000, 0).start();
		}
	}

	/**
	 * Hides or shows the search bar, navigation bar and progress bar, but a bar switched off in
	 * AppConfig is left untouched either way.
	 */
	public final void setFullScreen(boolean shouldFullScreen) {
		if (AppConfig.showSearchBar) {
			activity.findViewById(R.id.topSearchBar).setVisibility(shouldFullScreen ? View.GONE : View.VISIBLE);
		}
		if (AppConfig.showNavigationBar) {
			activity.findViewById(R.id.bottomNavigateBar).setVisibility(shouldFullScreen ? View.GONE : View.VISIBLE);
		}
		activity.findViewById(R.id.progressBar1).setVisibility(shouldFullScreen ? View.GONE : View.VISIBLE);
		// With mask FLAG_FULLSCREEN, a value of 0 clears that window flag and the flag itself sets
		// it.
		activity.getWindow().setFlags(shouldFullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * RESULT_OK with request 11 hands cameraUri to the first pending callback of the active view
	 * type; RESULT_CANCELED answers every pending callback with null. Request 10000 then goes on:
	 * an X5 single-Uri callback gets the intent data directly, while array callbacks go to
	 * handleFileChooserResult. After a cancel the callbacks are already null, so the 10000 branch
	 * returns early.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.e("==", StringPool.decode("") + requestCode + StringPool.decode("") + resultCode + StringPool.decode("") + intent);
		if (resultCode == RESULT_OK) {
			if (currentWebView instanceof CustomWebView) {
				if (requestCode == 11) {
					if (uploadUrisCallback != null) {
						uploadUrisCallback.onReceiveValue(new Uri[]{cameraUri});
						uploadUrisCallback = null;
					} else if (uploadUriCallback != null) {
						uploadUriCallback.onReceiveValue(cameraUri);
						uploadUriCallback = null;
					}
				}
			} else {
				if (requestCode == 11) {
					if (systemUploadCallback != null) {
						systemUploadCallback.onReceiveValue(new Uri[]{cameraUri});
						systemUploadCallback = null;
					}
				}
			}
		} else if (resultCode == RESULT_CANCELED) {
			clearUploadCallbacks();
		}

		if (requestCode == 10000) {
			if (currentWebView instanceof CustomWebView) {
				if (uploadUriCallback == null && uploadUrisCallback == null) {
					return;
				}
				Uri result = null;
				if (intent != null && resultCode == RESULT_OK) {
					result = intent.getData();
				}

				// Only the single-Uri X5 callback is pending here, so it gets the plain data Uri
				// and handleFileChooserResult is skipped.
				if (uploadUrisCallback == null) {
					if (uploadUriCallback != null) {
						uploadUriCallback.onReceiveValue(result);
						uploadUriCallback = null;
					}
					return;
				}
			} else {
				if (systemUploadCallback == null) {
					return;
				}
			}
			handleFileChooserResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Moves back in the active view's history when possible; otherwise, including when
	 * currentWebView is null, the exit logic in exitOnDoubleBack runs.
	 */
	@Override
	public final void onBackPressed() {
		if (currentWebView instanceof CustomWebView) {
			// WebView 是否可以进行回退操作，不能进行回退操作
			if ((currentWebView != null) && x5WebView.canGoBack()) {
				x5WebView.goBack(); // 返回上一条浏览记录
			} else {
				exitOnDoubleBack();
			}
		} else {
			// WebView 是否可以进行回退操作，不能进行回退操作
			if ((currentWebView != null) && systemWebView.canGoBack()) {
				systemWebView.goBack(); // 返回上一条浏览记录
			} else {
				exitOnDoubleBack();
			}
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void onDestroy() {
		// 清除Handler中的消息，避免内存泄露
		if (delayHandler != null) {
			// Drops pending handler messages so none run on a destroyed activity.
			delayHandler.removeCallbacksAndMessages(null);
		}
		// 浏览器关闭，WebView的状态也要关闭
		if (currentWebView != null) {
			// Only the view matching currentWebView's type is destroyed; the other is left as is.
			if (currentWebView instanceof CustomWebView) {
				x5WebView.destroy();
			} else {
				systemWebView.destroy();
			}
		}
		super.onDestroy();
	}

	/**
	 * Acts only while App.debugMode is set: clears it, restores the configured orientation and
	 * full-screen state, and when backNavigates is on steps back in the active view and returns
	 * true. In every other case the key goes to the default handling, which for back ends in
	 * onBackPressed.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// WebView回退网页
		if (keyCode == KeyEvent.KEYCODE_BACK && App.debugMode) {
			App.debugMode = false;
			if (!("".equals(AppConfig.portraitOrientation))) {
				setRequestedOrientation(("true".equals(AppConfig.portraitOrientation)) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			setFullScreen(AppConfig.fullScreen);

			if (AppConfig.backNavigates) {
				// WebView 是否可以进行回退操作，不能进行回退操作
				if (currentWebView instanceof CustomWebView) {
					if ((currentWebView != null) && x5WebView.canGoBack()) {
						x5WebView.goBack(); // 返回上一条浏览记录
						if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 16) { // 16 android 4.1
							updateNavButtons();
						}
						return true;
					}
				} else {
					if ((currentWebView != null) && systemWebView.canGoBack()) {
						systemWebView.goBack(); // 返回上一条浏览记录
						if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 16) { // 16 android 4.1
							updateNavButtons();
						}
						return true;
					}
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onNewIntent(Intent intent) {
		// Loads the new intent's data in the active view; getIntent still returns the original
		// launch intent because setIntent is not called.
		if (intent != null && currentWebView != null && intent.getData() != null) {
			loadUrl(intent.getData().toString());
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
										   String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1 is handled, and only the first result is read; an empty result array
		// counts as not granted.
		if (requestCode == 1) {
			permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

}
