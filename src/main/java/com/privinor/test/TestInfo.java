/*
 * Holds one test record's fields and turns them into display values. getID joins pid and tn,
 * getWaitTime subtracts pressTime from playTime, and getInfo fills a string resource with the list
 * position and the stored fields. Every string field starts as "" and tn starts at 0, so getInfo
 * formats without null fields unless a setter stored null.
 */
package com.privinor.test;

import android.content.Context;
import android.text.TextUtils;

import com.privinor.livetv.R;

public class TestInfo{
	private String name = "";
	private String pid = "";
	private int tn = 0;
	private String osName = "";
	private long pressTime = 0;
	private long playTime = 0;
	/**
	 * Starts true, so a record counts as playable until setCanPlay(false) is called.
	 */
	private boolean canPlay = true;
	private String timestamp = "";
	private String currentTime = "";
	private String saySomething = "";
	public TestInfo() {
	}
	
	/**
	 * Returns null when pid is null or empty, otherwise pid with tn appended as text; e.g. pid
	 * "ab" and tn 3 give "ab3".
	 */
	public String getID() {
		return !TextUtils.isEmpty(pid) ? (pid + tn) : null;
	}
	
	/**
	 * A plain difference with no check; e.g. press 1000 and play 1350 give 350, and if playTime is
	 * still 0 the result is minus pressTime.
	 */
	public long getWaitTime() {
		return playTime - pressTime;
	}
	
	/**
	 * position is zero-based and shown plus one, so row 0 prints "1"; the eight arguments must
	 * match the resource's placeholders in this order, and canPlay picks one of two fixed labels.
	 */
	public String getInfo(Context mContext, int position) {
		return String.format(mContext.getString(R.string.test_note_info), 
				String.valueOf(position + 1), 
				name, 
				String.valueOf(tn),
				canPlay ? "有效" : "无效",
				osName,
				getTimestamp(),
				getCurrentTime(),
				getSaySomething());
	}
	
	public boolean canPlay() {
		return canPlay;
	}
	
	public void setCanPlay(boolean canPlay) {
		this.canPlay = canPlay;
	}

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getTn() {
		return tn;
	}

	public void setTn(int tn) {
		this.tn = tn;
	}

	public String getOsName() {
		return osName;
	}


	public void setOsName(String osName) {
		this.osName = osName;
	}

	public long getPressTime() {
		return pressTime;
	}

	public void setPressTime(long pressTime) {
		this.pressTime = pressTime;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public String getSaySomething() {
		return saySomething;
	}

	public void setSaySomething(String saySomething) {
		this.saySomething = saySomething;
	}
	
}
