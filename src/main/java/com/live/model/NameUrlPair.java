package com.live.model;

/**
 * One programme guide line: the start time ("HH:mm") as name and the programme title as url.
 */
public class NameUrlPair {
	private final String name;
	private final String url;

	public NameUrlPair(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
