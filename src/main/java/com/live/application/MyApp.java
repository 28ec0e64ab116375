/*
 * Sets up app-wide state once at process start: it records the instance for getInstance, fills
 * versionName, loads the shared typeface, picks the analytics channel and starts the image loader.
 */
package com.live.application;

import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.live.util.AppPrefs;
import com.live.util.ImageLoader2;
import com.live.util.StyleUtils;
import com.mirono.tvutils.BaseApplication;
import com.privinor.livetv.R;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/** 应用管理 */
public class MyApp extends BaseApplication {
	/**
	 * Stays empty until onCreate runs; MainActivity passes it to the SDK's init.
	 */
	public static String versionName = "";
	public static int[] screenSizes;
	public static Typeface typeface;
	public final static String DEFAULT_SOURCE = "DANGBEI";

	private static MyApp instance;

	/**
	 * 单例获取Application
	 */
	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Set first: the channel store and the channel manager reach the app through it.
		instance = this;
		super.onCreate();
		versionName = getVersionName();
		typeface = StyleUtils.loadFont(this);
		setUmengChannel();
		ImageLoader2.init(this, R.drawable.welcome).start2();
	}

	private void setUmengChannel() {
		String channel = AppPrefs.getChannel(this);
		if (TextUtils.isEmpty(channel)) {
			channel = AppPrefs.getString2(this, "app_come_from");
			// Only when both the saved channel and app_come_from are empty is DEFAULT_SOURCE
			// written to both; a value found in app_come_from is used but not copied to the saved
			// channel.
			if (TextUtils.isEmpty(channel)) {
				channel = DEFAULT_SOURCE;
				AppPrefs.saveString(this, "app_come_from", channel);
				AppPrefs.saveChannel(this, channel);
			}
		}
		AnalyticsConfig.setChannel(channel);
		MobclickAgent.setDebugMode(false);
	}

	/** 获得本地版本信息 */
	public String getVersionName() {
		// Kept when the package lookup throws NameNotFoundException.
		String version = "V1.0.0";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}
