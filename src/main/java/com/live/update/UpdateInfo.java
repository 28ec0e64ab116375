/*
 * Holds one matched update entry: download URL, MD5, target directory and release messages. The
 * strings default to empty and messages stays null until set.
 */
package com.live.update;

public class UpdateInfo {
	private String url = "";
	private String md5 = "";
	private String target = "";
	private String messages[];

	public void setTarget(String s) {
		target = s;
	}

	public void setUrl(String s) {
		url = s;
	}

	public void setMd5(String s) {
		md5 = s;
	}

	public void setMessages(String as[]) {
		messages = as;
	}

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}

	public String[] getMessages() {
		return messages;
	}
}
