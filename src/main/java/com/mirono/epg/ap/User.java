/*
 * Holds the user's values as text, each filled through its setter. AuthManager reads the status to
 * judge a start and the portal to load the service-URL directory.
 */
package com.mirono.epg.ap;

/**
 * The user that the local auth module answers at /user (UserParser fills it).
 */
public class User {

	private String status;
	private String uid;
	private String hid;
	private String oemid;
	private String sid;
	private String portal;
	private String version;
	private String buildtime;

	/**
	 * AuthManager.startAuthForResult compares this with the exact string "0", so a null status, or
	 * "0" with spaces around it, counts as a failed start.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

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

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * When this is null or empty, AuthManager.getUrlList loads no directory and returns null,
	 * which also makes startAuthForResult fail.
	 */
	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuildtime() {
		return buildtime;
	}

	public void setBuildtime(String buildtime) {
		this.buildtime = buildtime;
	}
}
