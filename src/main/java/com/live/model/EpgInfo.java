package com.live.model;

/**
 * A recommended app of the recommendation list: author is its name, title its version, date its
 * package, url its picture, summary its download address and hidden whether it is installed.
 */
public class EpgInfo {
	private int id;
	private String author;
	private String title;
	private String date;
	private String url;
	private String summary;
	private boolean hidden;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
