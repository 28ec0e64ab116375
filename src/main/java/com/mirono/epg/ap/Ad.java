package com.mirono.epg.ap;

/**
 * The auth module's answer to a play request: the adxml (play info and ads, which the ad SDK
 * parses) and the play address it holds.
 */
public class Ad {

	private String playUrl;
	private String adxml;

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getAdxml() {
		return adxml;
	}

	public void setAdxml(String adxml) {
		this.adxml = adxml;
	}
}
