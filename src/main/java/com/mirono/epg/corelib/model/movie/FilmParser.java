/*
 * Turns a FilmClass XML response into a FilmAndPageInfo with paging data and a list of Film
 * objects, walking pull-parser events in one loop. The FilmClass start tag fills the page fields,
 * and Error and IcoUrl fill the message and image. Each Film start tag opens a new Film from its
 * attributes, and named child elements fill it until the Film end tag appends it to the list. Both
 * results are created only on START_DOCUMENT, so parse must begin on that event, and getList or
 * getFilmAndPageInfo are read after it.
 */
package com.mirono.epg.corelib.model.movie;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FilmParser  extends BaseParser{

	
	private FilmAndPageInfo filmAndPageInfo = null;
	private Film film;
	/**
	 * This same list object is later handed to filmAndPageInfo, so getList and the info's film
	 * list are one list.
	 */
	private List list;
	public List getList() {
		return list;
	}
	public FilmAndPageInfo getFilmAndPageInfo() {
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
				
				if("FilmClass".equals(pullParser.getName())) {
					int count = pullParser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						
						if("Status".equals(pullParser.getAttributeName(i))){
							String status = pullParser.getAttributeValue(i);
							// The two known Status codes are swapped: "0" is stored as "1" and "1"
							// as "0". Any other value, such as "2", is kept as it is.
							if ("0".equals(status)) {
								filmAndPageInfo.setStatus("1");
							} else if ("1".equals(status)){
								filmAndPageInfo.setStatus("0");
							} else {
								filmAndPageInfo.setStatus(status);
							} 
						} else if("PageCount".equals(pullParser.getAttributeName(i))) {
							// Integer.parseInt throws NumberFormatException on an empty or
							// non-numeric value, and that exception ends the parse.
							filmAndPageInfo.setPageCount(Integer.parseInt(pullParser.getAttributeValue(i)));
						} else if("PageIndex".equals(pullParser.getAttributeName(i))) {
							filmAndPageInfo.setPageIndex(Integer.parseInt(pullParser.getAttributeValue(i)));
						} else if("FilmCount".equals(pullParser.getAttributeName(i))) {
							filmAndPageInfo.setFilmCount(Integer.parseInt(pullParser.getAttributeValue(i)));
						} else if("FilmClassName".equals(pullParser.getAttributeName(i))) {
							filmAndPageInfo.setName(pullParser.getAttributeValue(i));
						} else if("FilmCount".equals(pullParser.getAttributeName(i))) {
							filmAndPageInfo.setFilmCount(Integer.parseInt(pullParser.getAttributeValue(i)));
						} else if("BigImgUrl".equals(pullParser.getAttributeName(i))) {
							// BigImgUrl and the IcoUrl element both write imageUrl, so whichever
							// is read later wins.
							filmAndPageInfo.setImageUrl(pullParser.getAttributeValue(i));
						}
					
					}
				} else if ("Error".equals(pullParser.getName())) {
					filmAndPageInfo.setMessage(pullParser.nextText());
				} else if("IcoUrl".equals(pullParser.getName())) {
					filmAndPageInfo.setImageUrl(pullParser.nextText());
				} else if("Film".equals(pullParser.getName())) {
					// A new Film replaces any unfinished one, and attributes not listed below are
					// ignored.
					film = new Film();
					int count = pullParser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						
						if("ContentCount".equals(pullParser.getAttributeName(i))) {
							film.setContentCount(pullParser.getAttributeValue(i));
						} else if("ContentTrueCount".equals(pullParser.getAttributeName(i))) {
							film.setContentTrueCount(pullParser.getAttributeValue(i));
						} else if("Mid".equals(pullParser.getAttributeName(i))) {
							film.setMid(pullParser.getAttributeValue(i));
						} else if("Mtype".equals(pullParser.getAttributeName(i))) {
							film.setMType(pullParser.getAttributeValue(i));
						} else if("Stype".equals(pullParser.getAttributeName(i))) {
							film.setStype(pullParser.getAttributeValue(i));
						} else if("Template".equals(pullParser.getAttributeName(i))) {
							film.setTemplate(pullParser.getAttributeValue(i));
						} else if("ContentType".equals(pullParser.getAttributeName(i))) {
							film.setContentType(pullParser.getAttributeValue(i));
						} else if("FilmType".equals(pullParser.getAttributeName(i))) {
							film.setFilmType(pullParser.getAttributeValue(i));
						} else if("MovieLevel".equals(pullParser.getAttributeName(i))) {
							film.setMovieLevel(pullParser.getAttributeValue(i));
						}else if("SourceUrl".equals(pullParser.getAttributeName(i))) {
							film.setSourceUrl(pullParser.getAttributeValue(i));
						} else if("ImgUrl".equals(pullParser.getAttributeName(i))) {
							film.setImgUrl(pullParser.getAttributeValue(i));
						} else if("ImgUrlB".equals(pullParser.getAttributeName(i))) {
							film.setImgUrlB(pullParser.getAttributeValue(i));
						} else if("ImgUrlZ".equals(pullParser.getAttributeName(i))) {
							film.setImgUrlZ(pullParser.getAttributeValue(i));
						}
					}
					
				} else if(film != null) {
					// Text elements are applied only while a Film is open, so FilmName and the
					// rest outside a Film are ignored. nextText leaves the parser on the element's
					// end tag, so the loop's next call continues after it.
					if("FilmName".equals(pullParser.getName())) {
						film.setFilmName(pullParser.nextText()); 
					} 
					if("WatchFocus".equals(pullParser.getName())) {
						film.setWatchFocus(pullParser.nextText());
					}
					if("InterfaceUrl".equals(pullParser.getName())){
						film.setInterfaceUrl(pullParser.nextText());
					}
					if("relateColumnImgS".equals(pullParser.getName())){
						film.setRelateColumnImgS(pullParser.nextText());
					}
					if("relateName".equals(pullParser.getName())) {
						film.setRelateName(pullParser.nextText());
					}
					if("Mname".equals(pullParser.getName())) {
						film.setMname(pullParser.nextText());
					}
					if("Subject".equals(pullParser.getName())) {
						film.setSubject(pullParser.nextText());
					}
					if("Mshowtime".equals(pullParser.getName())) {
						film.setMshowtime(pullParser.nextText());
					}
				}
				
				break;
				
			case XmlPullParser.END_TAG:
				
				// Clearing film after appending also stops later child elements from writing into
				// the stored entry.
				if("Film".equals(pullParser.getName())&&film!=null) {
					list.add(film);
					film=null;
				}
				if("FilmClass".equals(pullParser.getName())&&list!=null) {
					// If no FilmClass end tag arrives, the info's film list is never set, though
					// getList still returns the films.
					filmAndPageInfo.setFilmList(list);
				}
				
				break;
			}
			
			event = pullParser.next();
			
		}	
		
	}
	

}
