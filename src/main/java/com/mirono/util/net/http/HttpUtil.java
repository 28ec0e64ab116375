package com.mirono.util.net.http;

import com.mirono.util.net.SendRequestUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET client for the local daemons' control URLs.
 */
public class HttpUtil {

	private static final int TIMEOUT = 5000;

	/**
	 * The body of a GET on url as text; "" when the request fails or is not answered with 200.
	 */
	public String getSync(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			return new String(SendRequestUtil.streamGetBytes(conn.getInputStream()), "UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

}
