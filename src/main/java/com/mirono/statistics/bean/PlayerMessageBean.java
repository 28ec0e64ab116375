/*
 * A single flat holder for both event messages and error messages. Every field is a String that
 * stays null until it is set, and each getter returns it unchanged.
 */
package com.mirono.statistics.bean;

/**
 * One player event (play statistics) or player error.
 */
public class PlayerMessageBean {

	private String action;
	private String fid;
	/**
	 * playtime and seektime are kept as text. Any unit or number format is left to the code that
	 * sets them.
	 */
	private String playtime;
	private String seektime;
	private String sessionid;
	private String videoName;
	/**
	 * errcode and info sit beside the event fields in the same object rather than in a separate
	 * error type.
	 */
	private String errcode;
	private String info;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public String getSeektime() {
		return seektime;
	}

	public void setSeektime(String seektime) {
		this.seektime = seektime;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
