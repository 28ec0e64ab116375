package com.live.model;

/**
 * A local list file offered for import: its icon resource id and file name.
 */
public class ChannelStub {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
