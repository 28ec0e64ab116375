/*
 * Builds the strings an ad page's script receives: randomly chosen imp-host tracking URLs, a
 * JavaScript init call carrying ad parameters and device details, and event calls loaded into a
 * WebView. buildInitScript and sendEvent both pass their JSON through toScriptString so it can sit
 * inside a single-quoted script literal. The public static fields hold process-wide flags and the
 * CPA state string that buildInitScript parses.
 */
package com.adsmogo.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsMogoUtil {

	public static final String VER = "1.5.7";
	public static final String ADMOGO = "AdsMOGO SDK";

	public static boolean enabled = true;

	public static List list = new ArrayList();

	public static boolean isAdwoSplashSD = false;
	public static boolean enabledFlag = true;
	
	/**
	 * Kept as a string but must hold a decimal integer, because buildInitScript passes it to
	 * Integer.parseInt. A non-numeric value throws NumberFormatException, which the JSONException
	 * handler there does not catch.
	 */
	public static String cpaServiceState = "0";

	public static String getImpUrl() {
		String secondDomain = AdsMogoRequestDomain.getSecondDomain();
		int len = AdsMogoRequestDomain.getThirdDomains().size();
		String thirdDoamin = (String) AdsMogoRequestDomain.getThirdDomains()
				.get(Math.abs(new Random().nextInt()) % len);
		String reU = "http://imp." + secondDomain + thirdDoamin
				+ AdsMogoRequestDomain.js_urlStat;
		return reU;
	}
	
	/**
	 * Uses the same random host choice as getImpUrl but ends with the click path, so an impression
	 * and a click may go to different hosts.
	 */
	public static String getClickUrl() {
		String secondDomain = AdsMogoRequestDomain.getSecondDomain();
		int len = AdsMogoRequestDomain.getThirdDomains().size();
		String thirdDoamin = (String) AdsMogoRequestDomain.getThirdDomains().get(Math.abs(new Random().nextInt()) % len);
		String repU = "http://imp." +secondDomain + thirdDoamin + AdsMogoRequestDomain.js_urlClick;
		return repU;
	}
	/**
	 * Puts the passed ad parameters plus device, network, screen and locale values into one JSON
	 * object, then wraps it as a javascript: URL that calls init on the page's adsMogoViewJs
	 * object. context must be an Activity, because it is cast for location and display metrics. A
	 * JSONException stops filling at that key, but the partly filled object is still returned
	 * inside the script.
	 */
	public static String buildInitScript(Context context,String events,int adType,String requestUrl,String implementUrl,String clickUrl,String s2sClickUrl,String nidAndType,String adMaterialType,String adMaterialNid,String appId,String counntryCode,JSONArray thirdImpArray,JSONArray thirdClickArray,String adWidth,String adHeight,String cType) {
		JSONObject json = new JSONObject();
		try {
			// events is wrapped in brackets and stored as a string rather than a JSONArray, so the
			// page receives text such as "[a,b]".
			json.put("supportEvents", "["+events+"]");
			json.put("version", "1.0");
			json.put("os", 2);
			json.put("adType", adType);
			json.put("cType", cType);
			json.put("requestUrl", requestUrl);
			json.put("implementUrl", implementUrl);
			json.put("clickUrl", clickUrl);
			json.put("s2sClickUrl", s2sClickUrl);
			json.put("nidAndType", nidAndType);
			json.put("adMaterialType", adMaterialType);
			json.put("adMaterialNid", adMaterialNid);
			json.put("sdkVersion", 331);
			json.put("appId", appId);
			json.put("uuid", GetUserInfo.getDeviceID(context));
			json.put("countryCode", counntryCode);
			json.put("opportunityUrl", "/ins/chnc/%s/%s/%s/%s/%s/%s?mac=%s&imei=%s&androidid=%s%s");
			json.put("thirdImpUrl", thirdImpArray);
			json.put("thirdClickUrl", thirdClickArray);
			json.put("imei",GetUserInfo.getImei(context) );
			json.put("mac",GetUserInfo.getIDByMAC(context)); 
			json.put("networkType", GetUserInfo.getS2sNetworkType(context));
			json.put("language", GetUserInfo.getLanguage());
			json.put("appName", GetUserInfo.getApplicationName(context));
			json.put("appPackageName", GetUserInfo.getPackageName(context));
			json.put("adWidth", adWidth);
			json.put("adHeight", adHeight);
			json.put("imsi", GetUserInfo.getImsi(context));
			// Location is expected as "latitude longitude" separated by a space. Anything that
			// splits into fewer than two parts gives empty coordinates.
			String location = GetUserInfo.getLocationFromGPSOrNET((Activity)context);
			String [] position = location.split(" ");
			if(position.length > 1) {
				json.put("latitude", position[0]);
				json.put("longitude", position[1]);
			}else {
				json.put("latitude", "");
				json.put("longitude", "");
			}
			json.put("androidId", GetUserInfo.getAndroidId(context));
			json.put("sdCardState", GetUserInfo.IsCanUseSdCard() ? 1 :2);
			json.put("lac",GetUserInfo.getLac(context));
			json.put("cell",GetUserInfo.getCell(context));
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			json.put("density",dm.density + "");
			// An orientation value of 1 from GetUserInfo is sent as 2, and any other value is sent
			// as 1.
			json.put("screenOrientation",GetUserInfo.getScreenOrientation(context) == 1 ? 2 : 1);
			json.put("cpaServiceState ",Integer.parseInt(cpaServiceState));
			json.put("deviceSizeState",GetUserInfo.isTabletDevice(context) ? 2 : 1);
			String imsi = GetUserInfo.getImsi(context);			
			String operators = "";
			// Maps the IMSI prefix to an operator code: 46002 is folded into 46000, and an
			// unmatched prefix gives an empty string. imsi must be non-null for startsWith.
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				operators = "46000";
			} else if (imsi.startsWith("46001")) {
				operators = "46001";
			} else if (imsi.startsWith("46003")) {
				operators = "46003";
			}
			json.put("operators",operators);
			// The model name is URL-encoded so that spaces and symbols survive. The raw value is
			// only a fallback, for the case where the encoding is rejected.
			try {
				json.put("model", URLEncoder.encode(android.os.Build.MODEL, "utf-8"));
			}catch (UnsupportedEncodingException e) {
				json.put("model",android.os.Build.MODEL);
			}
			json.put("oSVersion","Android_" + android.os.Build.VERSION.RELEASE);
			DisplayMetrics dm1 = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm1);
			json.put("screenHeight",dm1.heightPixels + "");
			json.put("screenWidth",dm1.widthPixels + "");
			try {
				json.put("manufacturers", URLEncoder.encode(android.os.Build.MANUFACTURER, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				json.put("manufacturers", android.os.Build.MANUFACTURER);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "javascript:" + "adsMogoViewJs." + "init('" + toScriptString(json.toString())+ "');";
	}

	/**
	 * Escapes backslash, single quote, CR, LF and U+2028/U+2029, which end lines in JavaScript
	 * source, so the text can sit inside a single-quoted literal in a javascript: URL. Each
	 * character is handled once, so escapes are never doubled. Example: it's followed by a newline
	 * becomes it\'s\n.
	 */
	private static String toScriptString(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == 0x2028) {
				sb.append("\\u2028");
			} else if (c == 0x2029) {
				sb.append("\\u2029");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Joins the non-empty values with commas in the map's iteration order, then replaces each "|"
	 * with "_". The counter i decides when to add a separator, so skipped empty values never leave
	 * a stray comma. Example: values "a|1", "" and "b" give "a_1,b" in some order, and an empty
	 * map gives "".
	 */
	public static String joinValues(HashMap hashMap){
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		Iterator iter = hashMap.keySet().iterator();
		while (iter.hasNext()) {
			String nid = (String) hashMap.get(iter.next());
			if (!TextUtils.isEmpty(nid)) {
				if (i == 0) {
					buffer.append(nid);
				} else {
					buffer.append("," + nid);
				}
				i++;
			}
		}
		String imp_Nid = buffer.toString();
		if (imp_Nid != null) {
			imp_Nid = imp_Nid.replaceAll("\\|", "_");
		}
		return imp_Nid;
	}

	/**
	 * Only when isRegist is true does it load a javascript: URL that passes the escaped JSON to
	 * eventReceiver. Otherwise the event is silently dropped.
	 */
	public static void sendEvent(WebView webview, JSONObject json, boolean isRegist) {
		if (isRegist) {
			String eventUrl = "javascript:" + "adsMogoViewJs." + "eventReceiver('" + toScriptString(json.toString()) + "');";
			L.e(AdsMogoUtil.ADMOGO, "事件触发时SDK发送  " + eventUrl);
			webview.loadUrl(eventUrl);
		}
	}

	/**
	 * 判定设备是否有加速计。
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean hasAccelerometer(Activity activity) {
		// Starts true and is cleared when the sensor service is missing or has no default sensor
		// of type 1, which is Sensor.TYPE_ACCELEROMETER.
		boolean result = true;
		SensorManager sensorManager = (SensorManager) activity.getSystemService("sensor");
		Sensor sensorAccelerometer;
		if (sensorManager != null) {
			sensorAccelerometer = sensorManager.getDefaultSensor(1);
			if (sensorAccelerometer == null)
				result = false;
		} else {
			result = false;
		}
		
		return result;
		
	}
}
