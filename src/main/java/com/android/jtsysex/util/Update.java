/*
 * Builds an update-check URL for a product and version, fetches it over HTTP and returns the
 * response body, or null on any failure. GetUpdateInfo first finds the client's ISP from its IP
 * address. It then asks a server-selection endpoint which host to use. The ISP and the chosen host
 * are cached in fields, so later calls skip those lookups.
 */
package com.android.jtsysex.util;

import android.content.Context;

import com.android.jtsysex.net.THttp;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;

public class Update
{
	private Context m_context = null;
	private IPAddress m_address = null;	
	private CityInfomation m_info = null;	
	private String m_isp = null;	
	private String m_best = null;	
	public Update(Context context)
	{
		m_context = context;		
	}
	private String GetClientIP()
	{
		String result = null;
		if( m_address == null )		m_address = IPAddress.GetInstand(m_context);
		if( m_address.GetIPAddress(null) )
		{
			result = m_address.GetAddress();
		}

		return result;
	}
	private String GetISP(String ip)
	{
		String result = null;
		if(ip != null)
		{
			if( m_info == null )	m_info = CityInfomation.GetInstand(m_context);
			if(m_info.GetCityInfo(ip))
			{
				// Any country other than the fixed value replaces the ISP name with a fixed label,
				// so the server lookup below is keyed by that label.
				if(!m_info.GetCountry().equals("中国"))
					result = "国外";
				else
					result = m_info.GetISP();
			}
		}
		return result;
	}
	private String GetBestServer(String isp) throws ClientProtocolException, IOException
	{
		String result;

		if(m_best != null)
			result = m_best;
		else if(isp == null)
			result = "update.service.example";
		else
		{
			String url = "http://live.service.example:10086/SERVER?isp="
					+ URLEncoder.encode(isp, "utf-8");
			THttp mThttp = new THttp(url);
			// Only a zero return from Get counts as success, and only then is the host cached. A
			// failed lookup falls back to the default host and is retried on the next call.
			if (mThttp.Get() == 0)
			{
				m_best = mThttp.getResult();
				result = m_best;
			}
			else
			{
				result = "update.service.example";
			}
		}
		
		return result;
	}
	public String GetUpdateInfo(String product,String  version)
	{
		String result = null;

		// A null result from GetISP leaves m_isp null, so the IP and ISP lookups run again on
		// every call until one succeeds.
		if(m_isp == null)
		{
			String ip = GetClientIP();
			m_isp  = GetISP(ip);
		}
		
		try
		{
			String best = GetBestServer(m_isp);
			String url = "http://"+best+":10086/update/index.php?product="
					+product+"&version="
					+version;
			THttp http = new THttp(url);
			if(http.Get() == 0)
				result = http.getResult();
		}
		catch (Exception e) {
		}
		
		return result;
	}
}
