package com.mirono.android.client.UpAndAu.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern LEADING_NUMBER = Pattern.compile("^\\s*(\\d+(\\.\\d+)?)");

	/** True when s holds more than blanks. */
	public static boolean isNotNull(String s) {
		return s != null && s.trim().length() > 0;
	}

	/** The number a speed such as "35kb" or "12.5KB/s" starts with, in kb; 0 when there is none. */
	public static float getDownSpeed(String speed) {
		Matcher m = LEADING_NUMBER.matcher(speed);
		return m.find() ? Float.parseFloat(m.group(1)) : 0;
	}
}
