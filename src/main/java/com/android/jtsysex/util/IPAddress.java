/*
 * Fetches the device's public address as plain text from a fixed HTTP endpoint and caches it in
 * one shared instance.
 */
package com.android.jtsysex.util;

import android.content.Context;

import com.android.jtsysex.net.THttp;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class IPAddress {
	private static IPAddress m_ipaddress;
	private String m_address = "localhost";
	private int m_port =0;
	private Context m_context;
	public IPAddress(Context context) {
		m_context = context;
	}
	
	public static IPAddress GetInstand(Context context){
		if(m_ipaddress == null)
			m_ipaddress = new IPAddress(context);
		return m_ipaddress;
	}
	/**
	 * The request is made only while m_address still holds "localhost", so after one success every
	 * call returns true at once. The body is trimmed to drop surrounding whitespace such as a
	 * trailing newline; on an error m_address stays "localhost" and false is returned.
	 */
	public boolean GetIPAddress(Context context){
		boolean bResult = true;
		if(m_address.equals("localhost")){
			bResult = false;
			THttp http = new THttp("http://ipservice.example:10086/IPAddress", m_context, true);
			try {
				if (http.Get() == 0) {
					m_address = http.getResult();
					m_address = m_address.trim();
					bResult = true;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
      	return bResult;
	}
	public int GetPort(){
		return m_port;
	}
	public String GetAddress(){
		return m_address;
	}
}
