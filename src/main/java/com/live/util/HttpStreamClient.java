package com.live.util;

import com.mirono.util.net.SendRequestUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests; a reply other than 200 counts as a failure.
 */
public class HttpStreamClient {

	/** The reply body as UTF-8 text, or null on failure. */
	public static String fetchString(String url, int timeoutMs) {
		InputStream in = null;
		try {
			in = open(url, timeoutMs);
			return new String(SendRequestUtil.streamGetBytes(in), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** As fetchString, but "" on failure. */
	public static String fetchText(String url, int timeoutMs) {
		String text = fetchString(url, timeoutMs);
		return text == null ? "" : text;
	}

	/** The reply body; an empty stream on failure. */
	public static InputStream openStream(String url, int timeoutMs) {
		try {
			return open(url, timeoutMs);
		} catch (IOException e) {
			e.printStackTrace();
			return new ByteArrayInputStream(new byte[0]);
		}
	}

	private static InputStream open(String url, int timeoutMs) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeoutMs);
		connection.setReadTimeout(timeoutMs);
		if (connection.getResponseCode() != 200)
			throw new IOException(url + ": HTTP " + connection.getResponseCode());
		return connection.getInputStream();
	}
}
