package com.mirono.epg.corelib.model.movie;

import com.mirono.epg.corelib.model.base.BaseItem;

import java.util.List;

/**
 * One page of a film list (FilmParser): the column's name and image, the paging and the films.
 */
public class FilmAndPageInfo extends BaseItem {

	private int pageCount;
	private int pageIndex;
	private int filmCount;
	private String name;
	private String imageUrl;
	private List filmList;

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setFilmCount(int filmCount) {
		this.filmCount = filmCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List getFilmList() {
		return filmList;
	}

	public void setFilmList(List filmList) {
		this.filmList = filmList;
	}
}
