/*
 * Fronts the live TV program guide. One eagerly created instance hands authentication to the
 * AuthManager singleton, then fetches today's schedule, one channel's schedule and the server
 * time. Each fetch appends a ctype parameter to the live TV URL held in AuthManager's UrlList and
 * hands the URL to a fresh parser. It returns the parsed result, or logs and returns null if
 * anything throws.
 */
package com.mirono.magictv.corelib.model;

import android.content.Context;

import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.ap.AuthManager.StartAuthResult;
import com.mirono.epg.ap.IAuth;
import com.mirono.epg.ap.UrlList;
import com.mirono.epg.ap.User;
import com.mirono.magictv.corelib.model.channel.ChannelProgramInfo;
import com.mirono.magictv.corelib.model.channel.ChannelProgramInfoParser;
import com.mirono.magictv.corelib.model.channel.TimeParser;
import com.mirono.magictv.corelib.model.channel.TodayProgramInfo;
import com.mirono.magictv.corelib.model.channel.TodayProgramInfoParser;
import com.mirono.tvutils.LogUtil;

public class LiveManager {

	/**
	 * Created when the class loads, so GetInstance never returns null and needs no locking.
	 */
	private static LiveManager instance = new LiveManager();

	private LiveManager() {
	}

	public static LiveManager GetInstance() {
		return instance;
	}

	public User getUser() {
		return AuthManager.GetInstance().getUser();
	}

	/**
	 * Passes the auth strategy and context to AuthManager first, because startAuthForResult then
	 * runs against what init stored; its result is returned unchanged.
	 */
	public StartAuthResult init(IAuth auth, Context context) {
		AuthManager.GetInstance().init(auth, context);

		StartAuthResult result = AuthManager.GetInstance().startAuthForResult();

		return result;
	}

	public TodayProgramInfo getTodayProgramInfo( ) {
		// Unlike the same request in ProgramManager, this one also sends datatype=0.
		String urlString = getLiveBaseUrl() + "&ctype=4&datatype=0";

		LogUtil.d("ProgramManager-->getTodayProgramInfo-->" + urlString);

		TodayProgramInfo info = null;

		TodayProgramInfoParser parser = new TodayProgramInfoParser();

		try {

			parser.setUrl(urlString);
			// getInfo returns the object the parser built in parse, or null if parsing never
			// reached the start of the document.
			info = parser.getInfo();

		} catch (Exception e) {
			LogUtil.d("ProgramManager-->getTodayProgramInfo-->Exception");
		}

		return info;
	}

	public ChannelProgramInfo getChannelProgramInfo(String channelId) {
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
			urlString = getLiveBaseUrl() + "&ctype=14";
			timeParser.setUrl(urlString);
			currentTime = timeParser.getTime();
			LogUtil.d("ProgramManager--->getCurrentTime----->" + currentTime
					+ "----url--->" + urlString);
		} catch (Exception e) {
			LogUtil.d("ProgramManager-->getCurrentTime-->Exception");
		}

		return currentTime;
	}

	 /**
	  * Returns null while AuthManager holds no UrlList; otherwise returns its live TV URL, to
	  * which callers append "&"-separated parameters.
	  */
	 private String getLiveBaseUrl() {
		String result = null;

		UrlList urlList = AuthManager.GetInstance().getUrlList();
		if (urlList != null) {
			result = urlList.getLiveTVUrl();
		}

		return result;
	 }
}
