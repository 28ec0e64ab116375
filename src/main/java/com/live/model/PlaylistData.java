package com.live.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A parsed channel list: its play server (title) and source name (author), the type ids in list
 * order (history), the type names by id (headers), the type ids by order key (lookup) and all
 * channels (favorites).
 */
public class PlaylistData {
	private String title;
	private String author;
	private final ArrayList<Integer> history = new ArrayList<Integer>();
	private final HashMap<Integer, String> headers = new HashMap<Integer, String>();
	private final HashMap<String, Integer> lookup = new HashMap<String, Integer>();
	private final ArrayList<ChannelInfo> favorites = new ArrayList<ChannelInfo>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public ArrayList<Integer> getHistory() {
		return history;
	}

	public HashMap<Integer, String> getHeaders() {
		return headers;
	}

	public HashMap<String, Integer> getLookup() {
		return lookup;
	}

	public ArrayList<ChannelInfo> getFavorites() {
		return favorites;
	}
}
