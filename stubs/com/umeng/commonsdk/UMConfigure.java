/*
 * Stand-in for the Umeng analytics SDK, which no registry here serves: it keeps the key and the
 * state it is given and sends nothing anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

	public static String appKey;
	public static String channel;
	public static boolean initialized;

	public static void preInit(Context context, String appKey, String channel) {
		UMConfigure.appKey = appKey;
		UMConfigure.channel = channel;
	}

	public static void init(Context context, int deviceType, String pushSecret) {
		// Only sets the flag; Umeng's init starts the SDK.
		initialized = true;
	}
}
