/*
 * Writes update messages to logcat under the Update_Log tag when level allows.
 */
package com.live.update;

import android.util.Log;

public class Logger {
	static int level = Log.ERROR;
	
	public static void  logInfo(String aMsg){
		if(level >= Log.INFO){
			Log.i("Update_Log", "iiii====" + aMsg);
		}
	}
}
