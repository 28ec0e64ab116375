/*
 * Writes debug-level Android log lines, gated by one static switch that starts enabled.
 */
package com.live.util;

import android.util.Log;

public class DebugLog {

	private static boolean enabled=true;

	public static void logSpecial(Object obj){
		log("Special DEBUG ", ("====>   ")+obj);
	}

	public static void log(String tag,String msg){
		if(enabled){
			Log.d(tag, msg);
		}
	}
}
