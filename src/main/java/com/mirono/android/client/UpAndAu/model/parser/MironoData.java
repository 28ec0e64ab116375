package com.mirono.android.client.UpAndAu.model.parser;

import com.mirono.android.client.UpAndAu.model.LocalProxyInfo;
import com.mirono.android.client.UpAndAu.model.UpdateInfo;

/**
 * Entry to the UpAndAu parsers; each call fetches the URL and answers null when that fails.
 */
public class MironoData {

	private static MironoData instance = new MironoData();

	public static MironoData getInstance() {
		return instance;
	}

	public UpdateInfo parseUpdateInfo(String url) {
		return new UpdateInfoParser().ParseUrl(url);
	}

	public LocalProxyInfo parserLocalProxyInfo(String url) {
		return new LocalProxyInfoParser().ParseUrl(url);
	}
}
