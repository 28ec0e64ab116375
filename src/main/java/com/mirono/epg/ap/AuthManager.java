package com.mirono.epg.ap;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mirono.adsdk.core.model.PlayInfo;
import com.mirono.adsdk.core.v140.parser.ParserFactory;
import com.mirono.tvutils.LogUtil;
import com.mirono.tvutils.NetUtil;

/**
 * Process-wide entry to the local auth module: starts, checks, stops and cleans it through the
 * IAuth that the OEM gives, keeps the user and the service-URL directory it answers, and asks it
 * for play addresses.
 */
public class AuthManager {

	public static class StartAuthResult {
		public boolean success;
	}

	/** A started module is asked for its user up to START_TRIES times, START_WAIT ms apart. */
	private static final int START_TRIES = 40;
	private static final int START_WAIT = 250;

	private static final String[] PLAY_PARAMS = { "mid", "sid", "fid", "pid", "playtype", "downurl",
			"mtype", "adcache", "ispid", "coderate", "mediumtype", "epgid", "cpid", "cdntype",
			"adversion", "viewtype" };

	private static AuthManager instance = new AuthManager();

	private IAuth auth = null;
	private Context context = null;
	private User user = null;
	private UrlList urlList = null;

	public static AuthManager GetInstance() {
		return instance;
	}

	private AuthManager() {
	}

	public void init(IAuth auth, Context context) {
		this.auth = auth;
		this.context = context;
	}

	/**
	 * Starts the module unless it runs; the user and the URL list are asked for again afterwards.
	 */
	public void startAuth() {
		if (!auth.isAuthRunning(context)) {
			auth.startAuth(context);
		}
		clear();
	}

	/**
	 * Starts the module and waits for its user. Success needs a user of status "0" and the
	 * service-URL directory from its portal.
	 */
	public StartAuthResult startAuthForResult() {
		startAuth();
		for (int i = 0; i < START_TRIES && getUser() == null; i++) {
			try {
				Thread.sleep(START_WAIT);
			} catch (InterruptedException e) {
				break;
			}
		}
		StartAuthResult result = new StartAuthResult();
		User u = getUser();
		result.success = u != null && "0".equals(u.getStatus()) && getUrlList() != null;
		LogUtil.d("AuthManager-->startAuthForResult-->" + result.success);
		return result;
	}

	public void exitAuth() {
		auth.exitAuth();
		clear();
	}

	public void deleteAuthFiles() {
		auth.deleteAuthFiles(context);
	}

	public synchronized void clear() {
		user = null;
		urlList = null;
	}

	/**
	 * The module's user, asked for once and kept until clear; null while the module does not
	 * answer.
	 */
	public synchronized User getUser() {
		if (user == null && auth != null) {
			user = auth.getUser();
		}
		return user;
	}

	/**
	 * The service-URL directory from the user's portal, loaded once and kept until clear.
	 */
	public synchronized UrlList getUrlList() {
		User u = getUser();
		if (urlList == null && u != null && !TextUtils.isEmpty(u.getPortal())) {
			try {
				UrlListParser parser = new UrlListParser();
				parser.setUrl(u.getPortal());
				urlList = parser.getUrlList();
			} catch (Exception e) {
				LogUtil.d("AuthManager-->getUrlList-->" + e);
			}
		}
		return urlList;
	}

	public String getAuthServer() {
		return auth.getAuthServer();
	}

	public int getAuthMd5Port() {
		return auth.getMd5Port();
	}

	/**
	 * Asks the module for the play address; the Ad holds its whole answer as adxml and the
	 * play_url in it (null when the module refused). Null when the module does not answer.
	 */
	public Ad getPlayUrl(String mid, String sid, String fid, String pid,
			String playtype, String downUrl, String mtype, String adCache,
			String ispid, String coderate, String mediumtype, String epgid,
			String cpid, String cdnType, String adversion, String viewtype) {
		String[] values = { mid, sid, fid, pid, playtype, downUrl, mtype,
				adCache, ispid, coderate, mediumtype, epgid, cpid, cdnType,
				adversion, viewtype };
		StringBuilder url = new StringBuilder(getAuthServer()).append("/play");
		for (int i = 0; i < values.length; i++) {
			url.append(i == 0 ? '?' : '&').append(PLAY_PARAMS[i]).append('=')
					.append(values[i] == null ? "" : Uri.encode(values[i]));
		}
		LogUtil.d("AuthManager-->getPlayUrl-->" + url);
		StringBuffer adxml = new StringBuffer();
		NetUtil.connectServer(url.toString(), adxml);
		if (adxml.length() == 0) {
			return null;
		}
		Ad ad = new Ad();
		ad.setAdxml(adxml.toString());
		PlayInfo playInfo = (PlayInfo) ParserFactory.generateParser(PlayInfo.class).parse(ad.getAdxml());
		ad.setPlayUrl(playInfo == null ? null : playInfo.play_url);
		return ad;
	}
}
