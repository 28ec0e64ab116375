/*
 * Fetches version JSON and picks the entry for the running version. updateUrl reads the text with
 * a 15 s timeout and passes it to parserJson, which scans the "pack" array for the first entry
 * whose "version" matches. On a match it builds an UpdateInfo, stores it and its MD5 in the given
 * UpdateUtils and returns 0. No match gives UPDATE_NOT_NEED, empty text or a parse error gives
 * UPDATE_FAILED.
 */
package com.privinor.update;

import android.annotation.SuppressLint;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class VersionParser {

	public static int updateUrl(String mUpdateAddress, String oldVersion, UpdateUtils updateUtils) {
		String info = HttpUtil.getString(mUpdateAddress, 15 * 1000);
		LogUtils.i("getString : " + info);
		if (!isEmptyText(info)) {
			return parserJson(info, oldVersion, updateUtils);
		}	
		return UpdateUtils.UPDATE_FAILED;
	}
	
	@SuppressLint("DefaultLocale")
	private static int parserJson(String info, String oldVersion, UpdateUtils updateUtils) {
		try {
			JSONObject jsonVersion = new JSONObject(info);
			JSONArray jArray = jsonVersion.getJSONArray("pack");
			UpdateInfo updateInfo;
			int masksize = jArray.length();
			for (int x = 0; x < masksize; x++) {
				JSONObject jobj = jArray.getJSONObject(x);
				
				// Only the JSON side is upper-cased, so "v1.0" in JSON matches oldVersion "V1.0"
				// but never "v1.0".
				String maskVersion = jobj.getString("version").toUpperCase();
				String newVersion = jobj.getString("target");
				if (oldVersion.equals(maskVersion)) {
					updateInfo = new UpdateInfo();
					updateInfo.setTagVersion(newVersion);
					updateInfo.setMd5(jobj.getString("md5"));
					// A missing md5, msg or url key throws and returns UPDATE_FAILED before
					// updateUtils is touched.
					JSONArray jMsg = jobj.getJSONArray("msg");
					int length = jMsg.length();
					String[] msg = new String[jMsg.length()];
					for (int i = 0; i < length; i++) {
						msg[i] = jMsg.getString(i);
					}
					updateInfo.setMessage(msg);
					updateInfo.setUrl(jobj.getString("url"));
					updateUtils.setUpdateInfo(updateInfo);
					updateUtils.setMD5(updateInfo.getMd5());
					// The first match wins; later entries with the same version are never read.
					return 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return UpdateUtils.UPDATE_FAILED;
		}
		return  UpdateUtils.UPDATE_NOT_NEED;
	}
	
	public static boolean isEmptyText(String text) {
		// Whitespace-only text counts as non-empty.
		return text == null || text.length() == 0 ? true : false;
	}
}
