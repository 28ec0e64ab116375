package com.live.model;

import java.util.ArrayList;

/**
 * One film class of the recommendation panel: its name, the film count the server gives and the
 * films, each a map of its attributes.
 */
public class CategoryGroup {
	private String name;
	private int count;
	private ArrayList items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}
}
