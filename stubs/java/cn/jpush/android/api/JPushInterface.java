/*
 * Stand-in for JPush's push client (cn.jpush.android.api), which is a closed SDK with native code
 * and a push service behind it. It only notes what the app asked for; it registers with no service
 * and receives no pushes.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * This only logs, and only after setDebugMode(true), whereas JPush's init starts its push
	 * service and registers the device.
	 */
	public static void init(Context context) {
		if (debugMode) {
			Log.d("JPushInterface", "init " + context.getPackageName() + " (stand-in: no push service)");
		}
	}
}
