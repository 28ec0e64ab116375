/*
 * Parses a resource/movieinfo XML listing into Film objects and a FilmAndPageInfo, in FilmParser's
 * event-loop style but with lowercase element names. The resource start tag supplies the total
 * count, the page index and the page size. Each movieinfo element opens a Film, which its child
 * elements fill and which is appended at its end tag. getFilmAndPageInfo works out the page count
 * from count and pageSize when it is read, so it must be called after parse.
 */
package com.mirono.epg.corelib.model.movie;

import com.mirono.epg.ap.AuthManager;
import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MovieInfoParser extends BaseParser {
	private Film film;
	private List list;
	private FilmAndPageInfo filmAndPageInfo = null;
	
	/**
	 * count and pageSize are not reset on START_DOCUMENT, so values from an earlier parse remain
	 * if a later document omits them.
	 */
	private int count = 0;
	private int pageSize = 0;
	
	public FilmAndPageInfo getFilmAndPageInfo() {
		if(filmAndPageInfo != null && count > 0 && pageSize > 0) {
			// This is ceiling division: count 25 with pageSize 10 gives 25/10+1 = 3 pages, and
			// count 20 gives 2. When either value is 0, the page count is left unchanged.
			int total= count%pageSize==0?count/pageSize:count/pageSize+1; 
			filmAndPageInfo.setPageCount(total);
		}
		return filmAndPageInfo;
	}
	
	@Override
	public void parse(XmlPullParser pullParser) throws IOException,
			XmlPullParserException {
		int event = pullParser.getEventType();
		
		while(event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				filmAndPageInfo = new FilmAndPageInfo();
				list = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
			
				if("resource".equals(pullParser.getName())) {
					// This local count shadows the field, which is why the field is written as
					// this.count below.
					int count = pullParser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						
						if("count".equals(pullParser.getAttributeName(i))){
							this.count = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if("page".equals(pullParser.getAttributeName(i))) {
							filmAndPageInfo.setPageIndex(Integer.parseInt(pullParser.getAttributeValue(i)));
						} else if("pagesize".equals(pullParser.getAttributeName(i))) {
							pageSize = Integer.parseInt(pullParser.getAttributeValue(i));
						} 
					}
					
				} else if("movieinfo".equals(pullParser.getName())) {
					film = new Film();
				} else if(film != null) {
					
					if("mid".equals(pullParser.getName())) {
						
						String mid = pullParser.nextText();
						
						film.setMid(mid);
						// The source URL is looked up from mid only when AuthManager has a URL
						// list; otherwise SourceUrl stays null.
						if(AuthManager.GetInstance().getUrlList() != null ) {
							String sourceUrl = MovieManager.GetInstance().getDetailUrlFromMid(mid);
							film.setSourceUrl(sourceUrl);
						}
						
					} 
					if("mtype".equals(pullParser.getName())) {
						film.setMType(pullParser.nextText());
					} 
					if("cnname".equals(pullParser.getName())) {
						film.setFilmName(pullParser.nextText());
					} 
					if("stype".equals(pullParser.getName())) {
						film.setStype(pullParser.nextText());
					} 
					if("watchfocus".equals(pullParser.getName())) {
						film.setWatchFocus(pullParser.nextText());
					}
					if("smallposterurl".equals(pullParser.getName())) {
						film.setImgUrl(pullParser.nextText());
					}
					if("mname".equals(pullParser.getName())) {
						film.setMname(pullParser.nextText());
					}
					if("subject".equals(pullParser.getName())) {
						film.setSubject(pullParser.nextText());
					}
					if("mshowtime".equals(pullParser.getName())) {
						film.setMshowtime(pullParser.nextText());
					}
				} break;
				
			case XmlPullParser.END_TAG:
				
				if("movieinfo".equals(pullParser.getName())&&film!=null) {
					list.add(film);
					film=null;
				}
				if("resource".equals(pullParser.getName())&&list!=null) {
					// The film list is attached by reference when resource closes.
					filmAndPageInfo.setFilmList(list);
				} break;
			default:
				break;
			}
			
			event = pullParser.next();
		}
	}

}
