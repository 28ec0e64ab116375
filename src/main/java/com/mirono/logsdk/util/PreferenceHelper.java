package com.mirono.logsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the ids of the logcat processes started for a capture, so that a later run can end them.
 */
public class PreferenceHelper {

	private static final String NAME = "logsdk";
	private static final String PIDS = "pids";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** A copy of the stored ids, empty when there are none. */
	public static Set<String> readSet(Context context) {
		return new HashSet<String>(prefs(context).getStringSet(PIDS, new HashSet<String>()));
	}

	public static void writeSet(Context context, String pid) {
		Set<String> pids = readSet(context);
		pids.add(pid);
		prefs(context).edit().putStringSet(PIDS, pids).commit();
	}

	public static void writeSetNull(Context context) {
		prefs(context).edit().remove(PIDS).commit();
	}
}
