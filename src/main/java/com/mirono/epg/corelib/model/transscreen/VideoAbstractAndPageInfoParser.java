/*
 * Builds a FilmAndPageInfo from a pull-parser stream that keeps paging in attributes: pageIndex
 * and pageSize on Category, and count on CategoryAbstract. Each film is a VideoAbstract element
 * whose attributes fill its id, type, episode counts, detail URL and poster URLs. Name and Feature
 * child elements add the title and watch focus of the film being parsed. Films are appended to
 * filmList at each VideoAbstract end tag, and the list is attached to the result when Category
 * closes. getFilmAndPageInfo then derives the page count from the stored count and pageSize, so it
 * belongs after parse.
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

public class VideoAbstractAndPageInfoParser extends BaseParser {
	
	private Film film = null;
	private List filmList = null;
	private FilmAndPageInfo filmAndPageInfo = null;
	private int count = 0;
	private int pageSize = 0;

	public FilmAndPageInfo getFilmAndPageInfo() {
		// Rounds count over pageSize up: a count of 41 with pageSize 20 gives 2 remainder 1, so 3
		// pages. A count or pageSize of zero, or one never read, leaves the page count unset.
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
				// A fresh result and list are created at document start, so each parse call fills
				// a new FilmAndPageInfo object.
				filmAndPageInfo = new FilmAndPageInfo();
				filmList = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
				if ("Category".equals(parser.getName())) {
					// Attributes are matched by name in any order and unknown ones are ignored; a
					// non-numeric value makes Integer.parseInt throw out of parse.
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if ("pageIndex".equals(parser.getAttributeName(i))) {
							//第几页
							filmAndPageInfo.setPageIndex(Integer.parseInt(parser.getAttributeValue(i)));
						}else if("pageSize".equals(parser.getAttributeName(i))){
							pageSize =Integer.parseInt(parser.getAttributeValue(i));
						}
					}
				} else if ("CategoryAbstract".equals(parser.getName())) {
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if ("count".equals(parser.getAttributeName(i))) {
							count =Integer.parseInt(parser.getAttributeValue(i));
						}
					}
				} else if ("VideoAbstract".equals(parser.getName())) {
					// 视频标签
					film = new Film();
					// A new Film replaces the current one at each VideoAbstract start. Its
					// attribute values are passed on as strings without conversion, the episode
					// counts included.
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if ("videoId".equals(parser.getAttributeName(i))) {
							///mid
							film.setMid(parser.getAttributeValue(i));
						} else if ("videoType".equals(parser.getAttributeName(i))) {
							film.setMType(parser.getAttributeValue(i));
							
						}else if("currentEpisodCount".equals(parser.getAttributeName(i))){
							film.setContentTrueCount(parser.getAttributeValue(i));
						}else if("episodCount".equals(parser.getAttributeName(i))){
							film.setContentCount(parser.getAttributeValue(i));
						}else if("detailUrl".equals(parser.getAttributeName(i))){
							film.setSourceUrl(parser.getAttributeValue(i));
						}else if("posterUrl".equals(parser.getAttributeName(i))){
							film.setImgUrl(parser.getAttributeValue(i));
						}else if("bigPosterUrl".equals(parser.getAttributeName(i))){
							film.setImgUrlB(parser.getAttributeValue(i));
						}
						
					}
				}
				
				
				
				// Name and Feature are applied only while a VideoAbstract is open; the same tags
				// elsewhere are skipped.
				if (film != null) {
					// 视频名称
					if ("Name".equals(parser.getName())) {
						film.setFilmName(parser.nextText());
					}
					// 看点
					if ("Feature".equals(parser.getName())) {
						film.setWatchFocus(parser.nextText());
					}

				}

				break;
			case XmlPullParser.END_TAG:
				// 一部影片解析完成,放入filmList 并清空film 对象
				if ("VideoAbstract".equals(parser.getName())) {
					if (film != null) {
						// The finished film is appended once and then cleared, so tags after its
						// end tag cannot change it.
						filmList.add(film);
						film = null;
					}
				}
				// 分类节点结束,保存影片列表
				if ("Category".equals(parser.getName())) {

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
