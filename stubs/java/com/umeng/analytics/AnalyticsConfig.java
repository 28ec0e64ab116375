// Stand-in for Umeng's analytics SDK configuration (com.umeng.analytics.AnalyticsConfig), an
// outside analytics service that no registry serves as a jar: the member the app calls.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setChannel(String channel) {
	}
}
