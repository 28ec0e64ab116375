/*
 * Carries one update entry parsed from version JSON: target version, download URL, expected MD5
 * and message lines.
 */
package com.privinor.update;

public class UpdateInfo {
	private String tagVersion = "";	
	private String url = "";
	private String md5 = "";
	/**
	 * Stays null until setMessage is called.
	 */
	private String[] msg;
	
	public String getTagVersion() {
		return tagVersion;
	}
	public void setTagVersion(String tagVersion) {
		this.tagVersion = tagVersion;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public void setMessage(String[] msg) {
		this.msg = msg;
	}
	public String getUrl() {
		return url;
	}
	public String getMd5() {
		return md5;
	}
	public String[] getMessage() {
		
		return msg;
	}
	
}
