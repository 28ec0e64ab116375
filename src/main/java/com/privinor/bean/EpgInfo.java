/*
 * Serializable holder for a program guide: a title, a date, a list of guide entries, and the names
 * of the current and next programs.
 */
package com.privinor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EpgInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private ArrayList<EpgItemInfo> epgList;
	private String title;
	/**
	 * nowPlay and nextPlay start as empty strings, so readers get "" rather than null before they
	 * are set; epgList, title and date start as null.
	 */
	private String nowPlay = "";
	private String nextPlay = "";
	private String date;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getNowPlay() {
		return nowPlay;
	}
	public void setNowPlay(String nowPlay) {
		this.nowPlay = nowPlay;
	}
	public String getNextPlay() {
		return nextPlay;
	}
	public void setNextPlay(String nextPlay) {
		this.nextPlay = nextPlay;
	}
	public ArrayList<EpgItemInfo> getEpgList() {
		return epgList;
	}
	public void setEpgList(ArrayList<EpgItemInfo> epgList) {
		this.epgList = epgList;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
}
