/*
 * Reads a paged list of resumable films from an XML pull stream into a ResumeAndPageInfo. parse
 * walks the events once. The document start creates the result and an empty list. Each content
 * element opens a new ResumeFilm that its child elements fill from their text, and its end tag
 * appends the film to the list. The end of contentlist attaches the list to the result.
 * getFilmAndPageInfo is meant to be called after parse: it copies the pagetotal value into the
 * page count, and it returns null if no document start was seen.
 */
package com.mirono.epg.corelib.model.transscreen;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResumeAndPageInfoNewParser extends BaseParser {
	
	/**
	 * Film being filled between a content start tag and its end tag; null outside that span.
	 */
	private ResumeFilm film = null;
	private List filmList = null;
	private ResumeAndPageInfo filmAndPageInfo = null;
	private int count = 0;
	/**
	 * Holds the pagetotal text as a number, which getFilmAndPageInfo passes on as the page count
	 * as is, with no division.
	 */
	private int pageSize = 0;

	public ResumeAndPageInfo getFilmAndPageInfo() {
		// The page count is set here rather than during parse, so the last pagetotal seen wins; a
		// null result is returned unchanged.
		if (filmAndPageInfo != null) {
			filmAndPageInfo.setPageCount(pageSize);
		}
		return filmAndPageInfo;
	}

	@Override
	public void parse(XmlPullParser xpp) throws IOException,
			XmlPullParserException {
		int event = xpp.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				filmAndPageInfo = new ResumeAndPageInfo();
				filmList = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
				// nextText moves the parser to the element's end tag, so the next() at the loop
				// end continues after it; non-numeric text makes Integer.parseInt throw
				// NumberFormatException, which is not caught here.
				if ("page".equals(xpp.getName())) {
					filmAndPageInfo.setPageIndex(Integer.parseInt(xpp
							.nextText()));
				} else if ("total".equals(xpp.getName())) {
					count = Integer.parseInt(xpp.nextText());
				} else if ("pagetotal".equals(xpp.getName())) {
					pageSize = Integer.parseInt(xpp.nextText());
				} else if ("content".equals(xpp.getName())) {
					// The child tags below write into this film, so they are expected after a
					// content start tag.
					film = new ResumeFilm();
				} else if ("mid".equals(xpp.getName())) {
					film.setMid(xpp.nextText());
				} else if ("title".equals(xpp.getName())) {
					film.setFilmName(xpp.nextText());
				} else if ("sid".equals(xpp.getName())) {
					film.setSid(xpp.nextText());
				} else if ("fid".equals(xpp.getName())) {
					film.setFid(xpp.nextText());
				} else if ("playtime".equals(xpp.getName())) {
					film.setPlayTime(xpp.nextText());
				} else if ("imgurl".equals(xpp.getName())) {
					film.setImgUrl(xpp.nextText());
				} else if ("totaltime".equals(xpp.getName())) {
					film.setTotalTime(xpp.nextText());
				}

				break;
			case XmlPullParser.END_TAG:
				// Adding and then clearing film makes each content element contribute one entry,
				// in document order.
				if ("content".equals(xpp.getName())) {
					if (film != null) {
						filmList.add(film);
						film = null;
					}
				} else if ("contentlist".equals(xpp.getName())) {
					// Clearing filmList means a second contentlist end tag does not replace the
					// list already attached.
					if (filmList != null) {
						filmAndPageInfo.setFilmList(filmList);
						filmList = null;
					}
				}
				break;
			}
			event = xpp.next();
		}

	}

}
