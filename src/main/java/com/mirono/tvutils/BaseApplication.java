package com.mirono.tvutils;

import android.app.Application;

/**
 * The Application the SDK reaches through GetInstance; the app's own Application extends it.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance = null;

	public static BaseApplication GetInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}

}
