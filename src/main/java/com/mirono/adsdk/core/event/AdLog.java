/*
 * Carries one ad playback event (type, status, duration and two positions), fixed at construction
 * and read through getters.
 */
package com.mirono.adsdk.core.event;

public class AdLog {

	private String adType = null;
	private int status = 0;
	private int duration = 0;
	/** 广告插入位置 **/
	private int adPosition = 0;
	/** 当前位置 **/
	private int currentPosition = 0;

	public AdLog(String adType, int status, int duration, int adPosition,
			int currentPosition) {
		this.adType = adType;
		this.status = status;
		this.duration = duration;
		this.adPosition = adPosition;
		this.currentPosition = currentPosition;
	}

	@Override
	public String toString() {
		// Joins the fields with slashes after the label; for example type "pre", status 1,
		// duration 30 and positions 0 and 5 give "AdLog/pre/1/30/0/5", and a null type prints as
		// "null".
		StringBuffer sb = new StringBuffer("AdLog");
		sb.append("/").append(adType).append("/").append(status).append("/")
				.append(duration).append("/").append(adPosition).append("/")
				.append(currentPosition);
		return sb.toString();
	}

	public String getAdType() {
		return adType;
	}

	public int getStatus() {
		return status;
	}

	public int getDuration() {
		return duration;
	}

	public int getAdPosition() {
		return adPosition;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}
}
