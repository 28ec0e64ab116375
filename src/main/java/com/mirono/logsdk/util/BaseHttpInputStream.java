package com.mirono.logsdk.util;

import com.mirono.tvutils.NetUtil;

import java.io.IOException;
import java.io.InputStream;

public class BaseHttpInputStream {

	private static final BaseHttpInputStream instance = new BaseHttpInputStream();

	public static BaseHttpInputStream getInstance() {
		return instance;
	}

	/**
	 * The reply to a GET of url, or to a POST of param when it is given.
	 */
	public InputStream getInputStream(String url, String param) throws IOException {
		InputStream in = param == null ? NetUtil.connectServer(url, 1, 5, 20)
				: NetUtil.doPost(url, param);
		if (in == null) {
			throw new IOException("no answer from " + url);
		}
		return in;
	}
}
