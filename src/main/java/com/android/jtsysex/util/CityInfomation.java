/*
 * Looks up the country, province, city and ISP for an IP address through a public JSON web service
 * and keeps the answer in fields read by the getters. GetInstand hands out one shared instance,
 * built with the context of its first caller. Once a lookup has set m_city, later calls to
 * GetCityInfo return true without a request, whatever ip is passed.
 */
package com.android.jtsysex.util;

import android.content.Context;

import com.android.jtsysex.net.THttp;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CityInfomation {
	private Context m_context;
	private String m_province;
	private String m_city;
	private String m_country;
	private String m_isp;
	private static CityInfomation m_instand;
	public CityInfomation(Context context) {
		super();
		m_context = context;
	}
	public static CityInfomation GetInstand(Context context){
		if(m_instand == null)
			m_instand = new CityInfomation(context);
		return m_instand;
	}
	public boolean GetCityInfo(String ip) {
		boolean bResult = true;
		if(m_city == null){
			bResult = false;
			String url = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json&ip="+ ip;
			THttp http = new THttp(url, m_context,true);
			try {
				if (http.Get() == 0) {
					bResult = parser(http.getResult());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * The reply counts only when its "ret" value is above 0; a missing key throws JSONException,
	 * which is printed and gives false.
	 */
	private boolean parser(String res) {
		boolean bResult = false;
		if (res.length() != 0) {
			try {
				JSONObject object = new JSONObject(res);
				int ret = object.getInt("ret");
				if (ret > 0) {
					m_country = object.getString("country");
					m_province = object.getString("province");
					m_city = object.getString("city");
					m_isp = object.getString("isp");
					bResult = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	public String GetCountry(){
		return m_country;
	}
	public String GetCity(){
		return m_city;
	}
	public String GetProvince(){
		return m_province;
	}
	public String GetISP(){
		return m_isp;
	}
}
