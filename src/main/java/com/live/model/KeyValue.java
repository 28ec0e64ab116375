package com.live.model;

/**
 * A row of the network check results: an icon resource id and its text.
 */
public class KeyValue {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
