package com.mirono.epg.corelib.model.navigation;

import com.mirono.epg.corelib.model.base.BaseItem;

import java.util.List;

/**
 * One page of a column list (FilmClassInfoParser): the paging and the columns.
 */
public class FilmClassAndPageInfo extends BaseItem {

	private int pageCount;
	private int pageIndex;
	private List filmClassList;

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setFilmClassList(List filmClassList) {
		this.filmClassList = filmClassList;
	}
}
