/*
 * Sets up the process before any activity runs. attachBaseContext installs native code from the
 * APK unless NativeLoader.supported is true. onCreate then fills the static AppConfig fields and
 * publishes the App instance, the main thread id and a main-thread Handler. It also copies all
 * saved preferences into PrefsCache and starts the X5 web environment. Last, it builds the HTTP
 * settings and wraps them in an HttpInterceptor on a new Pipeline, whose TaskPool is installed on
 * the shared GlobalRegistry pipeline.
 */
package app.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.laricepat.video.R;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import task.TaskPool;

import support.SdkCallbacks;
import app.common.ScreenInfo;
import support.HttpInterceptor;
import support.CookieStore;
import app.common.PrefsCache;

import flow.Pipeline;

import loader.NativeLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import http.HttpBuilder;

import app.config.AppConfig;
import config.GlobalRegistry;

//继承自Application
public
class App extends Application
{
	public static boolean portraitFullScreen = true;
	/**
	 * instance, mainThreadId and mainHandler are set only in onCreate, so they are null or zero
	 * before it runs.
	 */
	public static App     instance;
	public static int     mainThreadId;
	public static Handler mainHandler;
	public static boolean debugMode = false;

	@Override
	public
	final
	void attachBaseContext (Context base)
	{
		super.attachBaseContext(base);

		String message = StringPool.get("");
		String tag = StringPool.get("");
		Log.i(tag, message);

		String doneMessage;
		// When native loading is supported nothing is installed here. Otherwise the APK at
		// sourceDir is passed to NativeLoader with dataDir as the target directory.
		if (NativeLoader.supported)
		{
			doneMessage = StringPool.get("");
		}
		else
		{
			try
			{
				ApplicationInfo appInfo;
				try
				{
					appInfo = getApplicationInfo();
				}
				catch (RuntimeException e)
				{
					Log.w(tag, StringPool.get(""), e);
					appInfo = null;
				}

				// Without ApplicationInfo the method returns early, so the final done message is
				// not logged.
				if (appInfo == null)
				{
					Log.i(tag, StringPool.get(""));
					return;
				}

				File sourceDirPath = new File(appInfo.sourceDir);
				File unzippedDirPath = new File(appInfo.dataDir);

				NativeLoader.install(this, sourceDirPath, unzippedDirPath);
			}
			catch (Exception e)
			{
				// Any install failure is rethrown unchecked, which stops application startup. The
				// cause's message is appended to the text before the closing ").".
				Log.e(tag, StringPool.get(""), e);
				throw (new RuntimeException(StringPool.get("") + e.getMessage() + ")."));
			}
			doneMessage = StringPool.get("");
		}
		Log.i(tag, doneMessage);
	}


	@Override
	public
	final
	void onCreate ()
	{
		super.onCreate();

		// The literals make each flag a fixed value. Boolean.parseBoolean yields true only for
		// "true", ignoring case, and false for anything else.
		AppConfig.primarySwitch = Boolean.parseBoolean("true");
		AppConfig.secondarySwitch = Boolean.parseBoolean("true");
		AppConfig.showEpisodeButton = Boolean.parseBoolean("true");
		AppConfig.allowLandscapeFullscreen = Boolean.parseBoolean("true");
		AppConfig.title = StringPool.get("");
		AppConfig.defaultPlayerType = "";
		AppConfig.forceInternalPlayer = Boolean.parseBoolean("false");
		AppConfig.allowPortraitFullscreen = Boolean.parseBoolean("true");
		AppConfig.immersiveMode = Boolean.parseBoolean("false");
		AppConfig.allowSeekControl = Boolean.parseBoolean("true");
		AppConfig.closeAdsEnabled = Boolean.parseBoolean("true");
		AppConfig.searchEnabled = Boolean.parseBoolean("false");
		// 友盟 AppKey，为空时不预初始化
		AppConfig.umengAppKey = "";
		AppConfig.fmEnabled = Boolean.parseBoolean("false");
		AppConfig.versionName = "";
		AppConfig.updateUrl = StringPool.get("");
		AppConfig.verticalSwipeEnabled = Boolean.parseBoolean("false");
		AppConfig.lineType = StringPool.get("");
		AppConfig.pluginsEnabled = Boolean.parseBoolean("false");

		AppConfig.customLineId = "";
		AppConfig.resolveAddress = "";
		AppConfig.serverAddress = StringPool.get("");
		AppConfig.extraAddress = StringPool.get("");
		AppConfig.captureMode = Boolean.parseBoolean("true");
		AppConfig.enabledText = "true";
		AppConfig.showUpdateReminder = Boolean.parseBoolean("true");
		AppConfig.blockThirdPartyAds = Boolean.parseBoolean("false");
		AppConfig.danmakuEnabled = Boolean.parseBoolean("true");
		AppConfig.forceOrientation = Boolean.parseBoolean("false");
		AppConfig.nightMode = Boolean.parseBoolean("false");
		AppConfig.configCreatedDate = "";
		AppConfig.configBuildDate = "";
		AppConfig.specialWebPlayer = Boolean.parseBoolean("false");
		AppConfig.chromeMenuEnabled = Boolean.parseBoolean("false");

		Context appContext = this.getApplicationContext();
		// A null context aborts onCreate before any of the static state below is published.
		if (appContext == null)
		{
			throw (new IllegalArgumentException(StringPool.get("")));
		}

		AppConfig.appContext = appContext.getApplicationContext();

		if (!AppConfig.umengAppKey.equals(""))
		{
			UMConfigure.preInit(this, AppConfig.umengAppKey, getString(R.string.fb46));
		}


		App.instance = this;
		// onCreate runs on the main thread, so myTid records that thread's id and new Handler()
		// binds to its looper.
		App.mainThreadId = android.os.Process.myTid();
		App.mainHandler = new Handler();

		String windowService = StringPool.get("");
		ScreenInfo.screenWidth = getSystemService(WindowManager.class).getDefaultDisplay().getWidth();

		// 通过反射读取资源 id 并查询其尺寸
		try
		{
			String clsRSrcName = StringPool.get("");
			String fldRSrcStatusBarName = StringPool.get("");

			// Reads a static int resource id by reflection: the named class is instantiated, the
			// named field read, its value parsed through toString and its pixel size looked up.
			// Each listed exception is only printed, so a missing class or field does not stop
			// startup.
			Class<?> cTmp = Class.forName(clsRSrcName);
			Object oTmp = cTmp.newInstance();
			Field f = cTmp.getField(fldRSrcStatusBarName);
			Object tmp = f.get(oTmp);
			int x = Integer.parseInt(tmp.toString());
			getResources().getDimensionPixelSize(x);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}

		// Copies every saved entry into PrefsCache.values once at startup. Later writes to the
		// preference file are not mirrored by this loop.
		SharedPreferences prefs = getSharedPreferences(StringPool.get(""), Context.MODE_PRIVATE);

		Map<String, ?> p = prefs.getAll();

		for (Map.Entry<String, ?> entry : p.entrySet())
		{
			String key = entry.getKey();
			Object value = entry.getValue();
			PrefsCache.values.put(key, value);
		}

		QbSdk.initX5Environment(this, new SdkCallbacks());
		HttpBuilder httpBuilder = new HttpBuilder();

		// Read and write get 300 seconds and connect gets 30, each converted through
		// HttpBuilder.durationMillis.
		httpBuilder.readTimeout = HttpBuilder.durationMillis(300L, TimeUnit.SECONDS);
		httpBuilder.writeTimeout = HttpBuilder.durationMillis(300L, TimeUnit.SECONDS);
		httpBuilder.connectTimeout = HttpBuilder.durationMillis(30L, TimeUnit.SECONDS);
		httpBuilder.cookieStore = new CookieStore();

		try
		{
			// Null key and trust managers make the context use the platform defaults. Any failure
			// is printed, and this block then sets no socket factory.
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, null, new SecureRandom());
			httpBuilder.sslSocketFactory(sslContext.getSocketFactory());
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (KeyManagementException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		AppConfig.appContext = this.getApplicationContext();
		Pipeline pipeline = new Pipeline(2);
		Pipeline pipe = GlobalRegistry.sharedPipeline;
		// The shared pipeline is locked while it gets a TaskPool of 25 bound to the new pipeline
		// and its source, interceptor, target and listener are cleared.
		synchronized (pipe)
		{
			pipe.taskPool = new TaskPool(25, pipeline);
			pipe.source = null;
			pipe.interceptor = null;
			pipe.target = null;
			pipe.listener = null;
		}

		// The interceptor is attached last, after httpBuilder is fully configured.
		pipeline.interceptor = new HttpInterceptor(httpBuilder);
	}
}
