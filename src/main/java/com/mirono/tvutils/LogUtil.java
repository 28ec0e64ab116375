/*
 * Sends debug messages to Android's log under one fixed tag; a null message is logged as "null".
 */
package com.mirono.tvutils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "MironoSDK";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

}
