/*
 * Carries a map from integer keys to EpgInfo lists, plus an int code array and a name array, all
 * set from outside.
 */
package com.live.model;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectionData {
	/**
	 * Null until setMap is called.
	 */
	private HashMap<Integer, ArrayList<EpgInfo>> map;
	private int[] codes;
	private String[] names;

	public void setNames(String[] names) {
		this.names = names;
	}

	public HashMap<Integer, ArrayList<EpgInfo>> getMap() {
		return map;
	}

	public void setMap(
			HashMap<Integer, ArrayList<EpgInfo>> map) {
		this.map = map;
	}

	public void setCodes(int[] codes) {
		this.codes = codes;
	}

}
