/*
 * Asks the server whether cached program and portal data are stale. isNeedClearCache builds a URL
 * from AuthManager's cache-notice address. CheckCacheParser fetches the JSON reply and compares
 * the returned serials with those saved through LocalManager. A CheckClearCacheItem then reports
 * which caches to drop. Parsed values are written back into the singleton's fields, so the next
 * URL and the heartbeat interval depend on the previous reply.
 */
package com.mirono.epg.corelib.model.cache;

import android.text.TextUtils;

import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.corelib.model.xml.XMLHelper;
import com.mirono.tvutils.ImageManager;
import com.mirono.tvutils.LocalManager;
import com.mirono.tvutils.LogUtil;
import com.mirono.tvutils.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取服务端缓存并判断需不需要重新取数据
 * 
 */
public class LocalCacheManager {
	/**
	 * Created eagerly in the static initialiser, so GetInstance never returns null.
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
	 * Heartbeat interval in milliseconds. It is 30 s until a reply carries a numeric
	 * timer_task_delay.
	 */
	int checkTimeMsec = 30 * 1000;

	/**
	 * Values from the last reply. The serials stay null until a reply with client_notice_type "1"
	 * is parsed, and are then sent back as lcs.
	 */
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
	public CheckClearCacheItem isNeedClearCache() {
		// Returns null when no URL is built or when fetching or parsing throws something other
		// than JSONException, such as a reply that is a JSON array. Otherwise it returns the
		// parser's item.
		String url = getCheckUrl();
		if (!TextUtils.isEmpty(url)) {
			try {
				CheckCacheParser parser = new CheckCacheParser(this);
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
		// Only addresses starting with http are used, and the extra parameters are appended with
		// &.
		if (!TextUtils.isEmpty(u) && u.startsWith("http")) {
			url = u + "&cachetype=play_cache_serial,authentry_cache_serial,timer_task_delay,client_notice_type";
			// The lcs pair is sent only when both serials are known. For example, a reply with
			// play 12 and authentry 34 gives "&lcs=12,34" on the next check.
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

	/**
	 * 解析返回的数据并保存本地数据
	 * 
	 */
	public static class CheckCacheParser {

		private CheckClearCacheItem item;
		final LocalCacheManager localCacheManager;

		public CheckCacheParser(LocalCacheManager localCacheManager) {
			this.localCacheManager = localCacheManager;
		}

		/**
		 * 获取处理结果
		 */
		public CheckClearCacheItem getCheckItem() {
			return item;
		}

		/**
		 * 设置访问接口
		 */
		public void setUrl(String url) {
			StringBuffer sb = new StringBuffer();
			NetUtil.connectServer(url, sb);
			String retStr = sb.toString();
			// The item is made before parsing, so an empty reply or a JSONException still yields
			// an item with every flag false.
			item = new CheckClearCacheItem(localCacheManager);
			try {
				if (!TextUtils.isEmpty(retStr)) {
					LogUtil.d("LocalCacheManager --> CheckCacheParser --> setUrl "
							+ retStr);
					JSONTokener jsonParser = new JSONTokener(sb.toString());
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					String isSuccess = jsonObject.getString("status");
					if ("1".equals(isSuccess)) {
						localCacheManager.client_notice_type = jsonObject
								.getString("client_notice_type");
						if ("1".equals(localCacheManager.client_notice_type)) {
							item.isNoticeTypeTimer = true;
						}
						// Serials and delay are read only for notice type "1". Any other type
						// leaves the flags false.
						if (item.isNoticeTypeTimer) {
							localCacheManager.play_cache_serial = jsonObject
									.getString("play_cache_serial");
							String old_play_cache_serial = LocalManager
									.GetInstance().getLocal(
											"play_cache_serial", "");
							// A serial that differs from the stored one marks the cache for
							// clearing and saves the new serial, so the next check matches. This
							// includes the first run, when the stored default "" is compared.
							if (old_play_cache_serial.equals(localCacheManager.play_cache_serial)) {
								item.isNeedClearProgramCache = false;
							} else {
								item.isNeedClearProgramCache = true;
								LocalManager.GetInstance().saveLocal(
										"play_cache_serial", localCacheManager.play_cache_serial);
							}

							// A missing key makes getString throw, which ends parsing here. The
							// play serial saved above stays saved.
							localCacheManager.authentry_cache_serial = jsonObject
									.getString("authentry_cache_serial");

							String old_authentry_cache_serial = LocalManager
									.GetInstance().getLocal(
											"authentry_cache_serial", "");
							if (old_authentry_cache_serial
									.equals(localCacheManager.authentry_cache_serial)) {
								item.isNeedClearPortalCache = false;
							} else {
								item.isNeedClearPortalCache = true;
								LocalManager
										.GetInstance()
										.saveLocal("authentry_cache_serial",
												localCacheManager.authentry_cache_serial);
							}

							localCacheManager.timer_task_delay = jsonObject
									.getString("timer_task_delay");

							// timer_task_delay is in seconds. A non-numeric value keeps the
							// previous interval.
							try {
								localCacheManager.checkTimeMsec = Integer.parseInt(localCacheManager.timer_task_delay) * 1000;
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 缓存处理结果
	 * 
	 */
	public static class CheckClearCacheItem {
		final LocalCacheManager localCacheManager;

		public CheckClearCacheItem(LocalCacheManager localCacheManager) {
			this.localCacheManager = localCacheManager;
			isNoticeTypeTimer = false;
			isNeedClearPortalCache = false;
			isNeedClearProgramCache = false;
		}

		public boolean isNoticeTypeTimer;
		public boolean isNeedClearPortalCache;
		public boolean isNeedClearProgramCache;

	}
}
