/*
 * Application subclass that runs startup work once per process and then publishes itself for
 * static access. onCreate reads the version name into nowVersion, loads the shared Typeface,
 * resolves the analytics channel, and starts the image loader's thread. Only after all of that
 * does it store the instance, so getAppInstance throws until onCreate has returned. The static
 * fields nowVersion, screenSize and mTypeface are shared state read from anywhere in the app.
 */
package com.privinor.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;

import com.privinor.crash.CrashHandler;
import com.privinor.livetv.R;
import com.privinor.util.FileUtil;
import com.privinor.util.ImageLoader;
import com.privinor.util.StringUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/** 应用管理 */
public class MyApp extends Application {
	public static int reStartTime = 0;
	public static String nowVersion = "";
	public static final boolean isDebug = false;
	public static int[] screenSize;
	public final static String DEFAULT_SOURCE = "DANGBEI";

	private final String TAG = "MyApplication";
	private final String SAVE_FOLDER = "OrangeTV";
	private ImageLoader mImageLoader;
	private static MyApp sApp;
	public static Typeface mTypeface;
	private CrashHandler crashHandler;
	
	/**
	 * 单例获取Application
	 * 
	 * @return MyApp
	 */
	public static MyApp getAppInstance() {
		// Guards callers that run before onCreate has finished or after the process state is gone;
		// they get an exception instead of a null.
		if (sApp == null) {
			throw new NullPointerException("app not create or be terminated!");
		}
		return sApp;
	}

	public MyApp() {
	}

	@Override
	public void onCreate() {

		super.onCreate();
		nowVersion = getVersionCode();
		loadTypeface();
		setUmengChannel();
		setCrashFile();
		initLoader();
		// Assigned last, so any code reached from the init steps above cannot yet obtain the
		// instance through getAppInstance.
		sApp = this;
	}
	
	private void initLoader() {
		mImageLoader = ImageLoader.getInstance(this, R.drawable.recom_app_def);
		mImageLoader.startLoadThread();
	}
	
	private void loadTypeface(){
		try {
			// If loading fails, the exception is only printed and mTypeface stays null, so users
			// of it must handle null.
			mTypeface = StringUtil.getMyTypeface(this);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	private void setCrashFile() {
	}

	private void setUmengChannel() {
		// The channel is resolved in three steps: the stored app channel, then the "app_come_from"
		// string, then DEFAULT_SOURCE. The default is saved under both keys so that later launches
		// find a value before the fallback.
		String channel = FileUtil.getAppChannel(this);
		if (TextUtils.isEmpty(channel)) {
			channel = FileUtil.parseStringData(this, "app_come_from");
			if (TextUtils.isEmpty(channel)) {
				channel = DEFAULT_SOURCE;
				FileUtil.saveStringData(this, "app_come_from", channel);
				FileUtil.saveAppChannel(this, channel);
			}
		}
		AnalyticsConfig.setChannel(channel);
		MobclickAgent.setDebugMode(false);

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * 获得应用上下文
	 */
	public Context getAppContext() {
		return getApplicationContext();
	}

	public void finishApp() {
		(new Handler()).postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs one second after finishApp is called, on the Looper of the thread that
				// created the Handler.
				KillApplication.killApplicationByPackageName(MyApp.this,
						getPackageName());
			}
		}, 1000);
	}
    
	/** 获得本地版本信息 */
	public String getVersionCode() {
		// Returned unchanged if the package lookup fails.
		String version = "V1.0.0";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
 		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}
