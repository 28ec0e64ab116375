/*
 * Builds a FilmAndPageInfo from a pull-parser stream. Films are content elements with mid, title,
 * imgurl and mtype children, and paging comes from the page, pagetotal and total elements. parse
 * walks the events once: it fills the film field while inside a content element and appends it to
 * filmList at its end tag. The list is attached to the result when contentlist ends.
 * getFilmAndPageInfo belongs after parse, because it derives the page count from the count and
 * pageSize that parse stored.
 */
package com.mirono.epg.corelib.model.transscreen;

import com.mirono.epg.corelib.model.movie.Film;
import com.mirono.epg.corelib.model.movie.FilmAndPageInfo;
import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoAbstractAndPageInfoNewParser extends BaseParser {
	
	private Film film = null;
	private List filmList = null;
	private FilmAndPageInfo filmAndPageInfo = null;
	private int count = 0;
	private int pageSize = 0;

	public FilmAndPageInfo getFilmAndPageInfo() {
		// Page count is total divided by page size, rounded up: a total of 25 with pagetotal 10
		// gives 2 remainder 5, so 3 pages, while 30 gives exactly 3. If either value is zero or
		// was never read, the page count is left unset.
		if(filmAndPageInfo!=null&&count>0&&pageSize>0){
			int pagecount = 0;
			if(count%pageSize==0){
				pagecount = count/pageSize;
			}else{
				pagecount = count/pageSize+1;
			}
			filmAndPageInfo.setPageCount(pagecount);
		}
		return filmAndPageInfo;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		int eventCode = parser.getEventType();
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				filmAndPageInfo = new FilmAndPageInfo();
				filmList = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
				if ("page".equals(parser.getName())) {
					// nextText reads the element's text and moves to its end tag; a non-numeric
					// value makes Integer.parseInt throw out of parse.
					filmAndPageInfo.setPageIndex(Integer.parseInt(parser.nextText()));
				} else if ("pagetotal".equals(parser.getName())) {
					pageSize =Integer.parseInt(parser.nextText());
				} else if ("total".equals(parser.getName())) {
					count =Integer.parseInt(parser.nextText());
				} else if ("content".equals(parser.getName())) {
					// 视频标签
					film = new Film();
				}
				// Runs for every start tag once a content element has opened, so these child tags
				// are only recognised between a content start and its end.
				if(film != null) {
					if ("mid".equals(parser.getName())) {
						film.setMid(parser.nextText());
					} else if ("title".equals(parser.getName())) {
						film.setFilmName(parser.nextText());
					} else if ("imgurl".equals(parser.getName())) {
						film.setImgUrl(parser.nextText());
					} else if ("mtype".equals(parser.getName())) {
						film.setMType(parser.nextText());
					}
				}
				
				
				
				

				break;
			case XmlPullParser.END_TAG:
				// 一部影片解析完成,放入filmList 并清空film 对象
				if ("content".equals(parser.getName())) {
					if (film != null) {
						filmList.add(film);
						film = null;
					}
				}
				// 影片列表节点结束,保存影片列表
				if ("contentlist".equals(parser.getName())) {

					if (filmList != null) {
						
						filmAndPageInfo.setFilmList(filmList);
						filmList = null;
					}
				}

				break;
			default:
				break;
			}
			eventCode = parser.next();
		}
	}
	

}
