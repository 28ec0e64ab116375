package com.mirono.logsdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** The capture's time, the last part of its file name: digits only, e.g. 20240131235959. */
	public static String getDateyyyy_mm_ss() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
}
