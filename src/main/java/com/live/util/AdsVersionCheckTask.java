package com.live.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the ads list from AppConfig.adsUrl: the ad video (&lt;media&gt; version, address, type) into
 * AppPrefs.adsVersion, adsUrl and adsExtension, and the shop entries (&lt;channel&gt; attributes) into
 * AppPrefs.installedApps. AppConfig.forceRedownload tells whether the stored ad version differs.
 */
final class AdsVersionCheckTask implements Runnable {
	final Context context;

	AdsVersionCheckTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			URL aURL = new URL(AppConfig.adsUrl);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.connect();
			InputStream instream = conn.getInputStream();

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(instream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (nodeName.equals("media")) {
						// The attributes are read by position, so the media tag must list
						// version, path and type in that order.
						AppPrefs.adsVersion = parser.getAttributeValue(0);
						AppPrefs.adsUrl = parser.getAttributeValue(1);
						AppPrefs.adsExtension = parser.getAttributeValue(2);
					} else if (nodeName.equals("channels")) {
						// Each channels tag starts a new list; channel tags must come after it.
						AppPrefs.installedApps = new ArrayList();
					} else if (nodeName.equals("channel")) {
						HashMap<String, String> adsMap = new HashMap<String, String>();
						for (int i = 0; i < parser.getAttributeCount(); i++)
							adsMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
						AppPrefs.installedApps.add(adsMap);
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The version comparison and the lengths run only when a media address was parsed.
		if (!TextUtils.isEmpty(AppPrefs.adsUrl)) {
			AppConfig.forceRedownload = !AppPrefs.getString2(context, "ads_version").equals(AppPrefs.adsVersion);
			for (int i = 0; AppPrefs.installedApps != null && i < AppPrefs.installedApps.size(); i++) {
				HashMap<String, String> entry = (HashMap<String, String>) AppPrefs.installedApps.get(i);
				try {
					URLConnection con = new URL(entry.get("url")).openConnection();
					con.connect();
					// -1 when the server sends no length.
					entry.put("length", String.valueOf(con.getContentLength()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
