/*
 * Immutable record of one ad playback event: ad type, a status code, a duration and two positions,
 * set once in the constructor and read through getters.
 */
package com.mirono.player.lib.core.ad;

public class AdEvent {
	private String adType = null;// 广告类型
	private int status = 0;
	private int duration = 0;
	private int adPosition = 0;
	private int currentPosition = 0;

	public AdEvent(String adType, int status, int duration, int adPosition,
			int currentPosition) {
		super();
		this.adType = adType;
		this.status = status;
		this.duration = duration;
		this.adPosition = adPosition;
		this.currentPosition = currentPosition;
	}

	@Override
	public String toString() {
		// Joins the fields with slashes after the prefix, so type "pre", status 1, duration 30 and
		// positions 0 and 5 give AdEvent/pre/1/30/0/5, and a null type prints as null.
		StringBuffer sb = new StringBuffer();
		sb.append("AdEvent");
		sb.append("/").append(adType);
		sb.append("/").append(status);
		sb.append("/").append(duration);
		sb.append("/").append(adPosition);
		sb.append("/").append(currentPosition);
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
