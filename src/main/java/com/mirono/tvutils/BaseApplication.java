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

	/**
	 * The token that the local auth module's md5 port hands out for its queries; "" when it does
	 * not answer.
	 */
	public String getTokenWithPort(int md5Port) {
		StringBuffer token = new StringBuffer();
		NetUtil.connectServer("http://127.0.0.1:" + md5Port + "/token", token);
		return token.toString();
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}

}
