/*
 * Builds URL-encoded JSON payloads for the login, heartbeat and logout requests, and reads the
 * replies. All three request getters go through payload, which only changes the "action" value.
 * parserResult stores the country, province, city and IP from each reply, and the Get accessors
 * return those stored values. Until a reply has been parsed, the accessors return empty strings.
 */
package com.android.jtsysex;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.chenxin.cxInterface;
import com.mirono.tvutils.DeviceUtil;
import com.privinor.util.lua.LuaInterface;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the "data" payload of the online-statistics requests and reads their replies: a JSON
 * object whose "status" is 0 on success and which may carry the box's location.
 */
public class JTSysExInterface {

	private final Context m_context;
	private cxInterface m_listener;
	private LuaInterface m_luaListener;
	private String m_country = "";
	private String m_province = "";
	private String m_city = "";
	private String m_ip = "";

	public JTSysExInterface(Context context) {
		m_context = context;
	}

	public Context GetContext() {
		return m_context;
	}

	public void setListener(cxInterface listener) {
		m_listener = listener;
	}

	public void setLuaListener(LuaInterface listener) {
		m_luaListener = listener;
	}

	public String getLoginHashStr() {
		return payload("login");
	}

	public String getHeartHashStr() {
		return payload("heart");
	}

	public String getUnloginHashStr() {
		return payload("logout");
	}

	public boolean parserResult(String json) {
		if (json == null || json.length() == 0)
			return false;
		try {
			JSONObject reply = new JSONObject(json);
			// A reply without one of these keys keeps the earlier value. The fields are updated
			// even when the status below is not 0.
			m_country = reply.optString("country", m_country);
			m_province = reply.optString("province", m_province);
			m_city = reply.optString("city", m_city);
			m_ip = reply.optString("ip", m_ip);
			// A missing "status" counts as -1, so the call reports failure.
			return reply.optInt("status", -1) == 0;
		} catch (JSONException e) {
			return false;
		}
	}

	public String GetCountry() {
		return m_country;
	}

	public String GetProvince() {
		return m_province;
	}

	public String GetCity() {
		return m_city;
	}

	public String GetIP() {
		return m_ip;
	}

	private String payload(String action) {
		try {
			JSONObject data = new JSONObject();
			data.put("action", action);
			data.put("mac", DeviceUtil.getMacAddress());
			data.put("package", m_context.getPackageName());
			data.put("version", m_context.getPackageManager()
					.getPackageInfo(m_context.getPackageName(), 0).versionName);
			// The time is whole seconds, so a clock reading of 12345 ms is sent as 12.
			data.put("time", System.currentTimeMillis() / 1000);
			return URLEncoder.encode(data.toString(), "UTF-8");
		} catch (JSONException | PackageManager.NameNotFoundException
				| java.io.UnsupportedEncodingException e) {
			// Callers get an empty string instead of an exception, whether the JSON, the package
			// lookup or the encoding failed.
			return "";
		}
	}
}
