// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), an outside analytics
// service that no registry serves as a jar: the members the app calls, reporting nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
	}
}
