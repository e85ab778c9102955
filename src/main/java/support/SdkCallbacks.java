/*
 * Records whether the X5 core loaded, from the SDK's view-init callback.
 */
package support;

import com.tencent.smtt.sdk.QbSdk;

/** QbSdk's pre-init callback: records whether the X5 core loaded. */
public final class SdkCallbacks implements QbSdk.PreInitCallback {

	/**
	 * Volatile so a value written on the callback's thread is seen by threads that read it later.
	 * It stays false until the callback reports.
	 */
	public static volatile boolean x5CoreLoaded = false;

	@Override
	public void onCoreInitFinished() {
	}

	@Override
	public void onViewInitFinished(boolean isX5Core) {
		x5CoreLoaded = isX5Core;
	}
}
