package com.mirono.tvutils;

import android.content.Context;

public class MResource {

	/**
	 * Looks a resource up by type and name in the application's own package; 0 when absent.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

}
