/*
 * Carries the parsed FilmClass list; status and message come from BaseItem, set by
 * FilmClassInfoParser.
 */
package com.mirono.epg.corelib.model.navigation;

import com.mirono.epg.corelib.model.base.BaseItem;

import java.util.List;

/**
 * 导航栏目实体类
 */
public class FilmClassInfo extends BaseItem {
	private List filmList;

	public List getFilmList() {
		return filmList;
	}

	public void setFilmClassList(List filmList) {
		this.filmList = filmList;
	}
}
