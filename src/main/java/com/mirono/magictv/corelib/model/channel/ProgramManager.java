/*
 * Fetches the live program guide from hard-coded endpoints rather than from the authenticated URL
 * list. One eagerly created instance builds each request from a fixed base plus a ctype parameter
 * and runs a fresh parser on it. It returns the parsed object, or logs and returns null when any
 * exception is thrown.
 */
package com.mirono.magictv.corelib.model.channel;

import com.mirono.tvutils.LogUtil;

public class ProgramManager {

	private static ProgramManager instance = new ProgramManager();

	private ProgramManager() {
	}

	public static ProgramManager GetInstance() {
		return instance;
	}

	public TodayProgramInfo getTodayProgramInfo() {
		// Sends ctype=4 without the datatype parameter that LiveManager adds for the same request.
		String urlString = getLiveBaseUrl() + "&ctype=4";

		LogUtil.d("ProgramManager-->getTodayProgramInfo-->" + urlString);

		TodayProgramInfo info = null;

		TodayProgramInfoParser parser = new TodayProgramInfoParser();

		try {

			parser.setUrl(urlString);
			info = parser.getInfo();

		} catch (Exception e) {
			LogUtil.d("ProgramManager-->getTodayProgramInfo-->Exception");
		}

		return info;
	}

	public ChannelProgramInfo getChannelProgramInfo(String channelId) {
		// channelId is appended as given, with no encoding, so it must already be safe inside a
		// query string.
		String urlString = getLiveBaseUrl() + "&ctype=5&tvid=" + channelId;

		LogUtil.d("ProgramManager-->getChannelProgramInfo-->" + urlString);

		ChannelProgramInfo info = null;

		ChannelProgramInfoParser parser = new ChannelProgramInfoParser();

		try {
			parser.setUrl(urlString);
			info = parser.getChannelProgramInfo();

		} catch (Exception e) {
			LogUtil.d("ProgramManager-->getChannelProgramInfo-->Exception");
		}

		return info;
	}

	public String getCurrentTime() {

		String urlString = null;

		String currentTime = null;

		TimeParser timeParser = new TimeParser();
		try {
			// The time comes from a separate service, not the live base URL. Any failure is
			// logged and returns null.
			urlString = getServiceTimeUrl();
			timeParser.setUrl(urlString);
			currentTime = timeParser.getTime();
			LogUtil.d("ProgramManager--->getCurrentTime----->" + currentTime
					+ "----url--->" + urlString);
		} catch (Exception e) {
			LogUtil.d("ProgramManager-->getCurrentTime-->Exception");
		}

		return currentTime;
	}

	private String getLiveBaseUrl() {
		// The fixed base already carries a query string, so callers add parameters beginning with
		// "&".
		return "http://live.vendor.example/usrarea_2400/level_0/b2b/livetv/service.php?oemid=817&uid=1000000&hid=000000000000";
	}

	private String getServiceTimeUrl() {
		return "http://time.vendor.example/usrarea_2300/repeat/play?act=1";
	}
}
