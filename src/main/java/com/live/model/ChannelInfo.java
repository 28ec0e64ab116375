package com.live.model;

import java.util.ArrayList;

/**
 * A channel of the list. id is its name (the favourites and play-history key), logoUrl its number
 * label ("12", "D1", "S01"), note the key it is signed and looked up in the guide with, tags the
 * ids of the types it belongs to, and index the number of its sources.
 */
public class ChannelInfo {
	private String id;
	private String logoUrl;
	private String note;
	private String path;
	private String[] tags;
	private boolean enabled;
	private int index;
	private ArrayList<ProgramItem> items;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/** The last URL that played. */
	public void setPath(String path) {
		this.path = path;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	/** Whether the channel is a favourite. */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void toggleEnabled() {
		enabled = !enabled;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setCount(int count) {
		this.index = count;
	}

	/** The source at i, or null when there is none. */
	public ProgramItem getItem(int i) {
		return items != null && i >= 0 && i < items.size() ? items.get(i) : null;
	}

	public void setItems(ArrayList<ProgramItem> items) {
		this.items = items;
	}

	/** Channels are the same channel when their names are equal. */
	@Override
	public boolean equals(Object o) {
		return o instanceof ChannelInfo && id != null && id.equals(((ChannelInfo) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
