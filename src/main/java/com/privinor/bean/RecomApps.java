/*
 * Holder for recommended-app data: a version string, lists of RecomAppInfo keyed by integer, and
 * three arrays of line counts, line ids and titles. The object does not keep the arrays in step
 * with the map or with each other.
 */
package com.privinor.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class RecomApps {
	private String version;
	private HashMap<Integer, ArrayList<RecomAppInfo>> allDataList;
	private int[] lineNums;
	private int[] lineIDs;
	private String[] titles;

	public String[] getTitles() {
		return titles;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public String getTitle(int index) {
		// An index at or past titles.length returns null here and is ignored by setTitle. titles
		// must be set before either method is called.
		if (index < titles.length)
			return titles[index];
		else
			return null;
	}

	public void setTitle(int index, String title) {
		if (index < titles.length)
			titles[index] = title;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public HashMap<Integer, ArrayList<RecomAppInfo>> getAllDataList() {
		return allDataList;
	}

	public void setAllDataList(
			HashMap<Integer, ArrayList<RecomAppInfo>> allDataList) {
		this.allDataList = allDataList;
	}

	public int[] getLineNums() {
		return lineNums;
	}

	public void setLineNums(int[] lineNums) {
		this.lineNums = lineNums;
	}

	public int[] getLineIDs() {
		return lineIDs;
	}

	public void setLineIDs(int[] lineIDs) {
		this.lineIDs = lineIDs;
	}

}
