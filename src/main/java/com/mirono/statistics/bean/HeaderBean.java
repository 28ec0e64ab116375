/*
 * A mutable holder in which every field is a String that starts null and is stored and returned
 * without conversion or checks. PlayerMessageArrayBean holds one of these for a whole batch of
 * messages.
 */
package com.mirono.statistics.bean;

/**
 * The Header of a statistics message: who sends it.
 */
public class HeaderBean {

	/**
	 * hid, oemid and uid are repeated as separate fields in TerminalInfoMessageBean, which does
	 * not hold a HeaderBean.
	 */
	private String hid;
	private String oemid;
	private String uid;
	private String appId;
	private String appVersion;
	private String packageName;
	private String version;

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getOemid() {
		return oemid;
	}

	public void setOemid(String oemid) {
		this.oemid = oemid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
