package com.live.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A channel's programme guide: its lines and the now/next texts built from them.
 */
public class ListInfo implements Serializable {
	
	/**
	 * Kept at 1, so a serialized copy still reads after fields change. Readers then see missing
	 * fields as defaults.
	 */
	private static final long serialVersionUID = 1L;
	private ArrayList<NameUrlPair> items;
	private String title;
	/**
	 * prefix (now) and suffix (next) start empty, not null. items, title and date start null.
	 */
	private String prefix = "";
	private String suffix = "";
	private String date;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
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
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
}
