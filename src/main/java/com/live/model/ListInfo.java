package com.live.model;

import java.util.ArrayList;

/**
 * A channel's programme guide: its lines and the now/next texts built from them.
 */
public class ListInfo {
	
	private ArrayList<NameUrlPair> items;
	/**
	 * prefix (now) and suffix (next) start empty, not null. items starts null.
	 */
	private String prefix = "";
	private String suffix = "";

	/** The now-playing text. */
	public String getName() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public ArrayList<NameUrlPair> getItems() {
		return items;
	}
	public void setItems(ArrayList<NameUrlPair> items) {
		this.items = items;
	}
}
