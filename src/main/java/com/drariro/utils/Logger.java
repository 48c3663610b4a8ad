/*
 * Wraps android.util.Log so lines are written only while BuildConfig.DEBUG is true.
 */
package com.drariro.utils;

import android.util.Log;

import com.drariro.BuildConfig;

/**
 * Log lines, written only in debug builds.
 */
public class Logger {
	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf makes a null message print as the text null.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
