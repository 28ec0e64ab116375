package com.mirono.epg.corelib.model.cache;

import android.text.TextUtils;

import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.corelib.model.xml.XMLHelper;
import com.mirono.tvutils.ImageManager;
import com.mirono.tvutils.LocalManager;
import com.mirono.tvutils.LogUtil;

/**
 * 获取服务端缓存并判断需不需要重新取数据
 * 
 */
public class LocalCacheManager {
	/**
	 * Eager singleton built in the static block. The serial and interval fields below are shared
	 * state that CheckCacheParser writes directly.
	 */
	private static LocalCacheManager instance;

	static {
		instance = new LocalCacheManager();
	}

	private LocalCacheManager() {
	}

	public static LocalCacheManager GetInstance() {
		return instance;
	}

	/**
	 * Heartbeat interval in milliseconds. It stays at 30 s until a timer-type reply sets
	 * timer_task_delay, e.g. "60" gives 60000.
	 */
	int checkTimeMsec = 30 * 1000;

	String play_cache_serial = null;
	String authentry_cache_serial = null;
	String timer_task_delay = null;
	String client_notice_type = null;

	/**
	 * 获取心跳间隔时间
	 */
	public int getCheckTime() {
		return checkTimeMsec;
	}

	/**
	 * 获取本地缓存数据中的节目缓存序列号
	 */
	public String getLocalProgramSerial() {
		return LocalManager.GetInstance().getLocal("play_cache_serial", "");
	}

	/**
	 * 访问服务端接口
	 */
	public LocalCacheManager$CheckClearCacheItem isNeedClearCache() {
		String url = getCheckUrl();
		if (!TextUtils.isEmpty(url)) {
			try {
				LocalCacheManager$CheckCacheParser parser = new LocalCacheManager$CheckCacheParser(this);
				parser.setUrl(url);
				return parser.getCheckItem();
			} catch (Exception e) {
				LogUtil.d("LocalCacheManager-->isNeedClearCache-->Exception");
				LogUtil.d(e.toString());
			}
		}
		return null;
	}

	/**
	 * 获取访问的url
	 */
	private String getCheckUrl() {
		String url = null;
		String u = AuthManager.GetInstance().getUrlList().getCacheNotice();
		if (!TextUtils.isEmpty(u) && u.startsWith("http")) {
			url = u + "&cachetype=play_cache_serial,authentry_cache_serial,timer_task_delay,client_notice_type";
			// The last serials are sent back only once both are known, which happens only after a
			// successful timer-type check.
			if (!TextUtils.isEmpty(play_cache_serial)
					&& !TextUtils.isEmpty(authentry_cache_serial)) {
				url += "&lcs=" + play_cache_serial + "," + authentry_cache_serial;
			}
			LogUtil.d("LocalCacheManager-->getCheckUrl-->" + url);
		}
		return url;
	}

	/**
	 * 删除节目信息和图片的缓存
	 */
	public void clearProgramCache() {
		new XMLHelper().clearXmlCache();
		ImageManager.GetInstance().clearCache();
	}

	/**
	 * 删除首页信息和图片的缓存
	 */
	public void clearPortalCache() {
		AuthManager.GetInstance().clear();
	}
}
