package com.drariro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class AndroidUtil {
	/**
	 * 获取本机的唯一id: the device's ANDROID_ID, or else an id made once and kept in the app's
	 * preferences.
	 */
	public static String getUdid(Context context) {
		String udid = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null; the id kept in preferences makes later calls return the same
		// value.
		if (udid == null) {
			SharedPreferences sp = context.getSharedPreferences("udid", Context.MODE_PRIVATE);
			udid = sp.getString("udid", null);
			if (udid == null) {
				udid = UUID.randomUUID().toString();
				// apply writes in the background, but later reads in this process already see the
				// value.
				sp.edit().putString("udid", udid).apply();
			}
		}
		return udid;
	}
}
