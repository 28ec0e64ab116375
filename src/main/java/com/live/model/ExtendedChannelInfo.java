package com.live.model;

/**
 * The last played channel as the play history stores it: rank is the type id and level the index
 * in that type's list.
 */
public class ExtendedChannelInfo extends ChannelInfo {
	private String title;
	private String description;
	private String summary;
	private int rank;
	private int level;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
