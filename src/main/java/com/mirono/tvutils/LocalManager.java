package com.mirono.tvutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the SDK, kept in SharedPreferences. Before init it answers the defaults and
 * drops writes.
 */
public class LocalManager {

	private static final String PREFS_NAME = "mirono_local";

	private static LocalManager instance = new LocalManager();

	private SharedPreferences prefs = null;

	private LocalManager() {
	}

	public static LocalManager GetInstance() {
		return instance;
	}

	public void init(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getLocal(String key, String defValue) {
		if (prefs == null)
			return defValue;
		return prefs.getString(key, defValue);
	}

	public void saveLocal(String key, String value) {
		if (prefs != null)
			prefs.edit().putString(key, value).commit();
	}

}
