package com.mirono.adsdk.core.event;

import com.mirono.adsdk.core.util.Lg;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Tells the ad server that an ad was shown (rtType 1) or ended (rtType 2): a GET on the ad XML's
 * reporturl with sessionid, reportvalue, rttype, playpos (ms) and duration (ms). Sent on its own
 * thread; the answer is not read.
 */
public class AdReporter {

	private static String sSessionId = UUID.randomUUID().toString();

	/** One session per film played. */
	public static void updateSessionId() {
		sSessionId = UUID.randomUUID().toString();
	}

	public static void report(final String reportUrl, final String reportvalue,
			final int rtType, final int playPos, final long duration) {
		if (reportUrl == null || reportUrl.length() == 0) {
			Lg.w("AdReporter/no report url");
			return;
		}
		final String sessionId = sSessionId;
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String url = reportUrl + (reportUrl.contains("?") ? "&" : "?")
							+ "sessionid=" + sessionId + "&reportvalue="
							+ URLEncoder.encode(reportvalue == null ? "" : reportvalue, "UTF-8")
							+ "&rttype=" + rtType + "&playpos=" + playPos + "&duration="
							+ duration;
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					Lg.d("AdReporter/" + url + "/" + conn.getResponseCode());
				} catch (Exception e) {
					Lg.e("AdReporter/" + e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}
}
