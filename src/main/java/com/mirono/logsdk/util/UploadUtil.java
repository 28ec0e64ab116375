/*
 * Streams one capture to a URL in a single POST and returns the reply body as text. The body is
 * written in a fixed order through field and write: five text parts, then the file part's header,
 * the raw bytes copied from the stream, and the closing boundary. The response is read only after
 * the output stream has been closed.
 */
package com.mirono.logsdk.util;

import com.mirono.util.net.SendRequestUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a capture to the log server as multipart/form-data: the fields apkversion, oemid, mac,
 * packagename and logtime, and the capture as the part "file".
 */
public class UploadUtil {

	/**
	 * Chosen once when the class loads, so every upload from this process uses the same boundary.
	 */
	private static final String BOUNDARY = "----logsdk" + Long.toHexString(System.currentTimeMillis());

	/**
	 * The server's reply, e.g. {"status": 0, ...} once it holds the capture.
	 */
	public String uploadFile(InputStream file, String url, String apkversion, String oemid,
			String mac, String packageName, String logcatTemp) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(60 * 1000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// A chunk length of 0 lets the connection pick its default chunk size, so the capture is
		// streamed without first being buffered to learn its length.
		conn.setChunkedStreamingMode(0);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
		OutputStream out = conn.getOutputStream();
		try {
		field(out, "apkversion", apkversion);
		field(out, "oemid", oemid);
		field(out, "mac", mac);
		field(out, "packagename", packageName);
		field(out, "logtime", logcatTemp);
		write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ logcatTemp + ".log\"\r\nContent-Type: text/plain\r\n\r\n");
		byte[] buf = new byte[8192];
		int n;
		while ((n = file.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		write(out, "\r\n--" + BOUNDARY + "--\r\n");
		} finally {
		out.close();
		}
		// For codes of 400 and above, the body is read from the error stream instead of
		// getInputStream, which would throw. That stream can be null, and then the reply is an
		// empty string.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		String reply = in == null ? "" : new String(SendRequestUtil.streamGetBytes(in), "UTF-8");
		return reply;
		} finally {
		conn.disconnect();
		}
	}

	private static void field(OutputStream out, String name, String value) throws IOException {
		write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ (value == null ? "" : value) + "\r\n");
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
