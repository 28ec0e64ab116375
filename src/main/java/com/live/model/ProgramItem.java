package com.live.model;

/**
 * One stream source of a channel. name is the user agent the source is played with.
 */
public class ProgramItem{
	
	public String url; // url 地址
	public String title;
	public String name;
	public int position;
	
	/**
	 * Returns this so it can be chained after new ProgramItem().
	 */
	public ProgramItem setUrl(String url) {
		this.url = url;
		return this;
	}

}
