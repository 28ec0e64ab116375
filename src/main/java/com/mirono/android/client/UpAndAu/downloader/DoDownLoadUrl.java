package com.mirono.android.client.UpAndAu.downloader;

import java.util.ArrayList;

/**
 * The addresses a download may use, main first; the server names no backup, so there is one.
 */
public class DoDownLoadUrl {

	public ArrayList<String> prepareDownLoadUrl(String url) {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(url);
		return urls;
	}
}
