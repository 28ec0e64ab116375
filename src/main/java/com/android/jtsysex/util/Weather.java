/*
 * Fetches the weather for a city name from an HTTP endpoint and keeps the date, weather, wind and
 * temperature strings from its JSON reply in fields. Call GetWeather(city) first; the getters
 * return null until a reply has been parsed.
 */
package com.android.jtsysex.util;

import android.content.Context;

import com.android.jtsysex.net.THttp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather
{
	private Context m_context = null;
	private String m_date;		//日期
	private String m_weather; 	//天气
	private String m_wind;		//风
	private String m_temperature;//温度
	
	public Weather(Context context)
	{
		m_context = context;
	}
	public boolean GetWeather(String city)
	{
		boolean result = false;
		String url = "";
		try {
			url = "http://weather.service.example:10086/weather/weather.php?city="
					+ URLEncoder.encode(city, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		THttp mThttp = new THttp(url, m_context, true);
		try {
			if (mThttp.Get() == 0) {
				String msg = mThttp.getResult();
				result = parser(msg);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns false for an empty string or malformed JSON; residual must not be null. Fields are
	 * assigned in order, so a reply missing a later key such as wind still overwrites date and
	 * weather before getString throws.
	 */
	public boolean parser(String residual){
		boolean result = false;
		if(residual.length() != 0){
			try {
				JSONObject jsonObject = new JSONObject(residual);
				m_date = jsonObject.getString("date");
				m_weather = jsonObject.getString("weather");
				m_wind = jsonObject.getString("wind");
				m_temperature = jsonObject.getString("temperature");
				result = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public String GetDate()
	{
		return m_date;
	}
	public String GetWeather()
	{
		return m_weather;
	}
	public String GetWind()
	{
		return m_wind;
	}
	public String GetTemperature()
	{
		return m_temperature;
	}

}
