/*
 * Logs any object under one fixed debug tag, and sleeps without losing the thread's interrupt
 * flag.
 */
package com.mirono.android.client.UpAndAu.downloader;

import android.util.Log;

public class Utility {

	public static void log(Object msg) {
		Log.d("UpAndAu", String.valueOf(msg));
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
