/*
 * Fetches the update JSON and picks the pack entry whose version matches. It copies that entry's
 * target, md5, msg list and url into an UpdateInfo stored on the given ApkDownloader. The result
 * is 0 on a match, -1 when nothing was fetched and -3 otherwise.
 */
package com.live.update;

import android.annotation.SuppressLint;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class UpdateChecker {

	/**
	 * 访问更新服务器并取得更新信息
	 * 
	 * @return 0 成功 -1 不能从更新服务器取到内容 -3 更新文件格式可能有误或找不到指定版本。
	 * */
	public static int checkVersion(final String updateServer,
			final String version, ApkDownloader obj) {
		String content = HttpTextClient.fetchText(updateServer, 15000);
		Logger.logInfo("getString : " + content);
		if (!isEmpty(content)) {
			return parseUpdateJson(content, version, obj);
		} else {
			return -1; // 不能从更新服务器取到内容
		}
	}

	/**
	 * @return 0 成功 -3 更新文件格式可能有误或找不到指定版本。
	 */
	@SuppressLint("DefaultLocale")
	private static int parseUpdateJson(String content, String version,
			ApkDownloader obj) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray array = jsonObject.getJSONArray("pack");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject pack = array.getJSONObject(i);
				String packNum = pack.getString("version");
				String target = pack.getString("target");
				// Only the JSON side is uppercased, so the caller's version must be uppercase: an
				// entry v1.2 matches V1.2 but never v1.2. The first matching entry wins.
				if (version.equals(packNum = packNum.toUpperCase())) {
					UpdateInfo info = new UpdateInfo();
					info.setTarget(target);
					info.setMd5(pack.getString("md5"));
					JSONArray jsarray = pack.getJSONArray("msg");
					String[] messages = new String[jsarray.length()];
					int jslen = jsarray.length();
					for (int j = 0; j < jslen; j++) {
						messages[j] = jsarray.getString(j);
					}
					info.setMessages(messages);
					info.setUrl(pack.getString("url"));
					obj.setPack(info);
					obj.setRemark(info.getMd5());
					return 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -3;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
