/*
 * Carries an update check's answer as strings, each filled through its setter. Callers can read
 * back only the current version, fid, send time, download URL and result part; the other values
 * are stored but have no getter.
 */
package com.mirono.android.client.UpAndAu.model;

/**
 * An upgrade check's answer: the attributes of &lt;UpdateInfo&gt;, its DataResult and the URLs.
 */
public class UpdateInfo {

	/**
	 * Every value stays the string the reply gave, including the size, the times and the SDK
	 * level, so any arithmetic or comparison must convert it where used.
	 */
	private String updateAvailabe;
	private String currentVersion;
	private String updateStyle;
	private String fid;
	private String updateTime;
	private String appSize;
	private String requiredSdk;
	private String sendtime;
	private String appid;
	private String appname;
	private String packageName;
	private String downloadUrl;
	private String detailUrl;
	private String introduction;
	private DataResult dataResult;

	public void setUpdateAvailabe(String updateAvailabe) {
		this.updateAvailabe = updateAvailabe;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public void setUpdateStyle(String updateStyle) {
		this.updateStyle = updateStyle;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public void setRequiredSdk(String requiredSdk) {
		this.requiredSdk = requiredSdk;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * The address of the new package as given; DoDownLoadUrl.prepareDownLoadUrl turns such an
	 * address into a one-entry list of addresses for a download.
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/**
	 * The result part, holding the resultCode attribute and the result text; null until
	 * setDataResult is called.
	 */
	public DataResult getDataResult() {
		return dataResult;
	}

	public void setDataResult(DataResult dataResult) {
		this.dataResult = dataResult;
	}
}
