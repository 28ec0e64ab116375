package com.mirono.util.net.http;

import com.mirono.tvutils.NetUtil;
import com.mirono.util.net.SendRequestUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plain GET client for the local daemons' control URLs.
 */
public class HttpUtil {

	/** Connect and read timeout, in seconds. */
	private static final int TIMEOUT = 5;

	/**
	 * The body of a GET on url as text; "" when the request fails or is not answered with 200.
	 */
	public String getSync(String url) {
		InputStream in = NetUtil.connectServer(url, 1, TIMEOUT, TIMEOUT);
		try {
			return in == null ? "" : new String(SendRequestUtil.streamGetBytes(in), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

}
