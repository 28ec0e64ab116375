package com.mirono.statistics.util;

public class StringUtil {

	/**
	 * True when s holds text: the callers copy a field only then.
	 */
	public static boolean isNull(String s) {
		return s != null && s.trim().length() > 0;
	}
}
