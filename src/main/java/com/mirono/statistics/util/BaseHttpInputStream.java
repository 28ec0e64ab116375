/*
 * Singleton subclass of the log SDK's stream helper; getInputStreamNoKeep hands its url and body
 * to the inherited getInputStream.
 */
package com.mirono.statistics.util;

import java.io.IOException;
import java.io.InputStream;

public class BaseHttpInputStream extends com.mirono.logsdk.util.BaseHttpInputStream {

	private static final BaseHttpInputStream instance = new BaseHttpInputStream();

	public static BaseHttpInputStream getInstance() {
		return instance;
	}

	/** The reply to a POST of body to url. */
	public InputStream getInputStreamNoKeep(String url, String body) throws IOException {
		// A null body is sent on as the empty string, so the inherited call never receives null.
		return getInputStream(url, body == null ? "" : body);
	}
}
