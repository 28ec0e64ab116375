/*
 * Appends the query parameters to the URL, opens it with the given timeouts and headers, and
 * returns the body stream only on HTTP 200. Any other status, or an IOException, is logged and
 * gives null. The caller owns the returned stream and closes it with closeInputStream.
 */
package com.mirono.android.client.UpAndAu.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * GET over HttpURLConnection. A timeout of -1 takes the default; a failed request gives null.
 */
public class HttpUtil {

	/**
	 * Ten seconds, used for either timeout when the caller passes a negative value.
	 */
	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	public InputStream doGet(String url, Map<String, String> params, int connTimeout,
			int readTimeout, Map<String, String> headers) {
		try {
			StringBuilder sb = new StringBuilder(url);
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			// Zero is passed through, and HttpURLConnection treats it as no timeout at all.
			conn.setConnectTimeout(connTimeout < 0 ? DEFAULT_TIMEOUT : connTimeout);
			conn.setReadTimeout(readTimeout < 0 ? DEFAULT_TIMEOUT : readTimeout);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.debug("HttpUtil", "doGet " + url + " -> " + conn.getResponseCode());
				conn.disconnect();
				return null;
			}
			return conn.getInputStream();
		} catch (IOException e) {
			Logger.debug("HttpUtil", "doGet " + url + " -> " + e);
			return null;
		}
	}

	public void closeInputStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
