/*
 * Formats times as strings: the current epoch milliseconds, and a count of seconds as HH:MM:SS.
 */
package com.mirono.tvutils;

public class DateUtil {

	public static String getDateTime() {
		return String.format("%d", System.currentTimeMillis());
	}

	public static String secondToString(int iSecond) {
		String szRet;

		int iSec = iSecond;
		int iMin = 0;
		int iHor = 0;

		iSec = iSecond % 60;
		iMin = iSecond / 60 % 60;
		// Hours are not wrapped: 3725 gives 01:02:05, and 360000 gives 100:00:00.
		iHor = iSecond / 60 / 60;

		szRet = (iHor < 10 ? "0" + iHor : iHor) + ":"
				+ (iMin < 10 ? "0" + iMin : iMin) + ":"
				+ (iSec < 10 ? "0" + iSec : iSec);
		return szRet;
	}

}
