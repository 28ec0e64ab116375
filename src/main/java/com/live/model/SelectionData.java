package com.live.model;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectionData {
	private String version;
	private HashMap<Integer, ArrayList<EpgInfo>> map;
	private int[] lineNums;
	private int[] codes;
	private String[] names;

	/**
	 * Getters and setters pass the arrays themselves, so a caller's writes show here.
	 */
	public String[] getNames() {
		return names;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	/**
	 * names must be set first. An index at or past the end gives null, and setName ignores it. A
	 * negative index still throws.
	 */
	public String getName(int index) {
		if (index < names.length)
			return names[index];
		else
			return null;
	}

	public void setName(int index, String name) {
		if (index < names.length)
			names[index] = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public HashMap<Integer, ArrayList<EpgInfo>> getMap() {
		return map;
	}

	public void setMap(
			HashMap<Integer, ArrayList<EpgInfo>> map) {
		this.map = map;
	}

	public int[] getLineNums() {
		return lineNums;
	}

	public void setLineNums(int[] lineNums) {
		this.lineNums = lineNums;
	}

	public int[] getCodes() {
		return codes;
	}

	public void setCodes(int[] codes) {
		this.codes = codes;
	}

}
