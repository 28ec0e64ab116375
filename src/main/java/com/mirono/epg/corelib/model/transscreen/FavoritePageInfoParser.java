/*
 * Builds one page of favourites: the total count from DBManager gives the page count, and the
 * page's films are read only when there is at least one favourite.
 */
package com.mirono.epg.corelib.model.transscreen;

import com.mirono.epg.corelib.model.movie.FilmAndPageInfo;

import java.util.ArrayList;
import java.util.List;

public class FavoritePageInfoParser {

	private List filmList = new ArrayList();
	private FilmAndPageInfo filmAndPageInfo = null;

	public FilmAndPageInfo getFilmAndPageInfo() {
		return filmAndPageInfo;
	}

	public void parse(int page, int pageSize) {
		int count = DBManager.getInstance().getFavoriteFilmCount();
		// Rounds up, so 25 favourites with pageSize 10 give 3 pages; pageSize must be non-zero.
		int pageCount = count % pageSize == 0 ? count / pageSize :  count / pageSize + 1;
		filmAndPageInfo = new FilmAndPageInfo();
		filmAndPageInfo.setPageCount(pageCount);
		if (count > 0) {
			filmList = DBManager.getInstance().getFavoriteFilms(page, pageSize);
			filmAndPageInfo.setPageIndex(page);
		}
		filmAndPageInfo.setFilmList(filmList);
	}
}
