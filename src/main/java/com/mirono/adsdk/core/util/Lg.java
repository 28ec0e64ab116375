/*
 * Static logging front end over android.util.Log with one shared tag and a bit mask that decides
 * which severities are written; all six bits are set by default.
 */
package com.mirono.adsdk.core.util;

import android.util.Log;

public class Lg {

	private final static byte LA = 0x01;
	private final static byte LE = 0x02;
	private final static byte LW = 0x04;
	private final static byte LI = 0x08;
	private final static byte LD = 0x10;
	private final static byte LV = 0x20;

	private static String sTag = "voolead";
	private static int sLevel = LA | LE | LW | LI | LD | LV;

	public static void setTag(String tag) {
		if (null != tag && tag.length() > 0) {
			sTag = tag;
		}
	}

	/**
	 * Any value from 0 to 63 is accepted; for example 6 (0x02|0x04) leaves only e and w active,
	 * and out-of-range values are ignored.
	 */
	public static void setLevel(int level) {
		if (level >= 0 && level <= 63) {
			sLevel = level;
		}
	}

	public static void v(String msg) {
		if ((sLevel & LV) > 0) {
			Log.v(sTag, msg);
		}
	}

	public static void d(String msg) {
		if ((sLevel & LD) > 0) {
			Log.d(sTag, msg);
		}
	}

	public static void i(String msg) {
		if ((sLevel & LI) > 0) {
			Log.i(sTag, msg);
		}
	}

	public static void w(String msg) {
		if ((sLevel & LW) > 0) {
			Log.w(sTag, msg);
		}
	}

	public static void e(String msg) {
		if ((sLevel & LE) > 0) {
			Log.e(sTag, msg);
		}
	}
}
