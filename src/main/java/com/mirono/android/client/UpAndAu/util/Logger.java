/*
 * Debug logging under a tag the caller gives; a null message is logged as "null".
 */
package com.mirono.android.client.UpAndAu.util;

import android.util.Log;

public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
