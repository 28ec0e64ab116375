/*
 * A plain holder filled by its setters. Every field starts null, and each getter returns the last
 * value set, unchanged.
 */
package com.mirono.magictv.corelib.model.channel;

/**
 * One programme from a Content element: its times, name and the ids to play it back.
 */
public class ProgramItem {

	/**
	 * The times are kept as the text received. Nothing parses them or checks that the start comes
	 * before the stop.
	 */
	private String startTime;
	private String stopTime;
	private String programName;
	/**
	 * mid, fid and sid are stored as given. Nothing checks them or ties them to each other.
	 */
	private String mid;
	private String fid;
	private String sid;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
