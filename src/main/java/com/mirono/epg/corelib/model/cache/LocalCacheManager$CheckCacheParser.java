package com.mirono.epg.corelib.model.cache;

import android.text.TextUtils;

import com.mirono.tvutils.LocalManager;
import com.mirono.tvutils.LogUtil;
import com.mirono.tvutils.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析返回的数据并保存本地数据
 * 
 */
public class LocalCacheManager$CheckCacheParser {

	private LocalCacheManager$CheckClearCacheItem item;
	final LocalCacheManager localCacheManager;

	public LocalCacheManager$CheckCacheParser(LocalCacheManager localCacheManager) {
		this.localCacheManager = localCacheManager;
	}

	/**
	 * 获取处理结果
	 */
	public LocalCacheManager$CheckClearCacheItem getCheckItem() {
		return item;
	}

	/**
	 * 设置访问接口
	 */
	public void setUrl(String url) {
		StringBuffer sb = new StringBuffer();
		NetUtil.connectServer(url, sb);
		String retStr = sb.toString();
		item = new LocalCacheManager$CheckClearCacheItem(localCacheManager);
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
					// Only a timer-type notice updates the serials and the interval. Other notice
					// types just record client_notice_type.
					if (item.isNoticeTypeTimer) {
						localCacheManager.play_cache_serial = jsonObject
								.getString("play_cache_serial");
						String old_play_cache_serial = LocalManager
								.GetInstance().getLocal(
										"play_cache_serial", "");
						// A changed serial is saved at once, so the clear flag is raised only on
						// the first check that sees the new value.
						if (old_play_cache_serial.equals(localCacheManager.play_cache_serial)) {
							item.isNeedClearProgramCache = false;
						} else {
							item.isNeedClearProgramCache = true;
							LocalManager.GetInstance().saveLocal(
									"play_cache_serial", localCacheManager.play_cache_serial);
						}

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

						// timer_task_delay is in seconds. A non-numeric value throws
						// NumberFormatException, which escapes this catch and makes
						// isNeedClearCache return null.
						localCacheManager.checkTimeMsec = Integer.parseInt(localCacheManager.timer_task_delay) * 1000;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
