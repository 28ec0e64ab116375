package com.mirono.tvutils;

import com.mirono.util.net.SendRequestUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP helpers of the SDK's parsers. The (tryTimes, connectTimeout, readTimeout) triples are a
 * number of attempts and two timeouts in seconds.
 */
public class NetUtil {

	private static final int POST_TIMEOUT = 10 * 1000;

	/**
	 * GETs url, trying up to tryTimes times; the whole body, or null when every attempt failed.
	 */
	public static InputStream connectServer(String url, int tryTimes,
			int connectTimeout, int readTimeout) {
		for (int i = 0; i < Math.max(1, tryTimes); i++) {
			HttpURLConnection conn = null;
			try {
				conn = open(url, connectTimeout * 1000,
						readTimeout * 1000);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
					return new ByteArrayInputStream(SendRequestUtil.streamGetBytes(conn.getInputStream()));
				LogUtil.d("NetUtil-->connectServer " + url + " code "
						+ conn.getResponseCode());
			} catch (IOException e) {
				LogUtil.d("NetUtil-->connectServer " + url + " " + e);
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * GETs url and appends its body as UTF-8 text to out; out stays as it was on failure.
	 */
	public static void connectServer(String url, StringBuffer out) {
		InputStream in = connectServer(url, 1, 5, 20);
		if (in == null)
			return;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			char[] buf = new char[4096];
			int n;
			while ((n = reader.read(buf)) != -1)
				out.append(buf, 0, n);
		} catch (IOException e) {
			LogUtil.d("NetUtil-->connectServer " + url + " " + e);
		}
	}

	/**
	 * POSTs body to url; the reply, or null on any failure.
	 */
	public static InputStream doPost(String url, String body) {
		try {
			HttpURLConnection conn = open(url, POST_TIMEOUT, POST_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write((body == null ? "" : body).getBytes("UTF-8"));
			os.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				return new ByteArrayInputStream(SendRequestUtil.streamGetBytes(conn.getInputStream()));
		} catch (IOException e) {
			LogUtil.d("NetUtil-->doPost " + url + " " + e);
		}
		return null;
	}

	/**
	 * GETs url; true when one of the attempts was answered with 200.
	 */
	public static boolean doGet(String url, int tryTimes, int connectTimeout,
			int readTimeout) {
		return connectServer(url, tryTimes, connectTimeout, readTimeout) != null;
	}

	private static HttpURLConnection open(String url, int connectTimeout,
			int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		return conn;
	}

}
