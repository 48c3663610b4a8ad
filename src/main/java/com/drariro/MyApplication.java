/*
 * Sets up push messaging when the process starts, then looks up a device id, stores it in Config
 * and Data, and logs it. After that it publishes itself as a static singleton.
 */
package com.drariro;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.drariro.utils.AndroidUtil;
import com.drariro.utils.Config;
import com.drariro.utils.Data;
import com.drariro.utils.Logger;

public class MyApplication extends Application {
	public static String TAG;

	/** 单例 */

	public static MyApplication myApplication;// 实例化全局变量

	public static MyApplication newInstance() {
		return myApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化推送功能
		initJPush();
		// 获取本机的唯一id
		getAndroidUid();
		TAG = getClass().getSimpleName();
		// TAG and the singleton are set only after push setup and the id lookup, so newInstance
		// returns null until onCreate reaches this line.
		myApplication = this;

	}

	/** 激发推送 */
	private void initJPush() {
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush
	}
	/** 获取本机的唯一id, 每台手机的唯一 id */
	private void getAndroidUid() {
		Config.udid = AndroidUtil.getUdid(getApplicationContext());
		Logger.d("My udid: ", "My udid: " + Config.udid);
		Logger.e("手机的uuid", Config.udid);
		Data.putData("Config.udid", Config.udid);

	}
}
