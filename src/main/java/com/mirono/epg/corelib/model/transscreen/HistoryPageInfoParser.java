/*
 * Builds one page of play history by counting distinct films, so the page count matches the
 * one-row-per-film list.
 */
package com.mirono.epg.corelib.model.transscreen;

import java.util.ArrayList;
import java.util.List;

public class HistoryPageInfoParser {
	private List filmList = new ArrayList();
	private ResumeAndPageInfo filmAndPageInfo = null;

	public ResumeAndPageInfo getFilmAndPageInfo() {
		return filmAndPageInfo;
	}

	public void parse(int page, int pageSize) {
		int count = DBManager.getInstance().getHistoryFilmCount();
		int pageCount = count % pageSize == 0 ? count / pageSize :  count / pageSize + 1;
		filmAndPageInfo = new ResumeAndPageInfo();
		filmAndPageInfo.setPageCount(pageCount);
		if (count > 0) {
			filmList = DBManager.getInstance().getHistoryFilms(page, pageSize);
			// With no history, the page index stays unset and the list stays the empty initial
			// list.
			filmAndPageInfo.setPageIndex(page);
		}
		filmAndPageInfo.setFilmList(filmList);
	}

}
