/*
 * Test helpers for MainActivity. reset restores static state between tests, and start builds the
 * activity through its lifecycle and runs its first posted work. startHome also turns off the
 * agreement and waits out the welcome countdown. idle advances the paused main looper's clock.
 */
package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.common.PrefsCache;
import app.config.AppConfig;
import support.SdkCallbacks;

/** Starts MainActivity as Android does and puts back the settings that tests change. */
final class Screens {

	static void reset() {
		// Cached preferences and static flags go back to their defaults. A lastBackPressTime of 0
		// makes the next exit press count as a first one.
		PrefsCache.values.clear();
		SdkCallbacks.x5CoreLoaded = false;
		AppConfig.welcomeEnabled = true;
		AppConfig.agreementEnabled = true;
		AppConfig.confirmExit = false;
		AppConfig.internalUrlPatterns = "";
		AppConfig.downloadEnabled = true;
		AppConfig.noticeEnabled = false;
		AppConfig.updateCheckEnabled = false;
		AppConfig.updateUrl = "";
		MainActivity.lastBackPressTime = 0;
	}

	/** MainActivity with its browser view set up (DelayHandler's message 1). */
	static MainActivity start(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle(20);
		return activity;
	}

	/** MainActivity after the welcome countdown, with the home page loaded. */
	static MainActivity startHome(Intent intent) {
		// The agreement is turned off so the home page is reached without it.
		AppConfig.agreementEnabled = false;
		MainActivity activity = start(intent);
		// 3500 ms of looper time covers the countdown.
		idle(3500);
		return activity;
	}

	static void idle(long ms) {
		// Runs every task that becomes due within ms of looper time, without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static ShadowWebView web(MainActivity activity) {
		// The cast selects shadowOf's WebView overload.
		return shadowOf((WebView) activity.systemWebView);
	}
}
