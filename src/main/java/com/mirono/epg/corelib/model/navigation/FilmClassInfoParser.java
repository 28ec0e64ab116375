/*
 * Reads an XmlPullParser event stream once and builds two results from it, a FilmClassInfo and a
 * FilmClassAndPageInfo, which get the same status, message and list of FilmClass entries.
 * START_DOCUMENT creates both results and an empty list. A FilmClass start tag creates an entry
 * and copies its attributes, the matching end tag appends it, and the FilmClassList end tag hands
 * the list to both results. Both getters return null until parse has reached START_DOCUMENT, and
 * NavigationManager reads getInfo right after setUrl or setInputStream.
 */
package com.mirono.epg.corelib.model.navigation;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FilmClassInfoParser extends BaseParser {
	/**
	 * Non-null only between a FilmClass start tag and its end tag, so an end tag without a start
	 * adds nothing.
	 */
	private FilmClass filmClass = null;
	private List filmClassList = null;
	private FilmClassInfo filmClassInfo = null;
	private FilmClassAndPageInfo filmClassAndPageInfo = null;

	public FilmClassInfo getInfo() {
		return filmClassInfo;
	}

	public FilmClassAndPageInfo getFilmClassAndPageInfo() {
		return filmClassAndPageInfo;
	}

	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int eventType;
		eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				filmClassInfo = new FilmClassInfo();
				filmClassAndPageInfo = new FilmClassAndPageInfo();
				// The same list object is later given to both results, so entries appear in both
				// without copying.
				filmClassList = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
				if ("FilmClassList".equals(parser.getName())) {
					int attributeCount = parser.getAttributeCount();
					for (int i = 0; i < attributeCount; i++) {
						if ("Status".equals(parser.getAttributeName(i))) {
							// 服务端状态 0/1 与本地含义相反
							String status = parser.getAttributeValue(i);
							if ("0".equals(status)) {
								filmClassInfo.setStatus("1");
								filmClassAndPageInfo.setStatus("1");
							} else if ("1".equals(status)) {
								filmClassInfo.setStatus("0");
								filmClassAndPageInfo.setStatus("0");
							} else {
								// Any value other than 0 or 1, for example "2", is stored
								// unchanged.
								filmClassInfo.setStatus(status);
								filmClassAndPageInfo.setStatus(status);
							}
						} else if ("PageCount".equals(parser.getAttributeName(i))) {
							String itemInfo = parser.getAttributeValue(i);
							// Integer.parseInt throws NumberFormatException on an empty or
							// non-numeric PageCount, and parse does not catch it.
							filmClassAndPageInfo.setPageCount(Integer
									.parseInt(itemInfo));
						} else if ("PageIndex".equals(parser.getAttributeName(i))) {
							String itemInfo = parser.getAttributeValue(i);
							filmClassAndPageInfo.setPageIndex(Integer
									.parseInt(itemInfo));
						}
					}
				} else if ("Error".equals(parser.getName())) {
					// nextText reads the Error element's text and leaves the parser on its end
					// tag, so the loop's next() continues after the element.
					String message = parser.nextText();
					filmClassInfo.setMessage(message);
					filmClassAndPageInfo.setMessage(message);
				} else if ("FilmClass".equals(parser.getName())) {
					filmClass = new FilmClass();
					int attributeCount = parser.getAttributeCount();
					for (int i = 0; i < attributeCount; i++) {
						if ("FilmClassName".equals(parser.getAttributeName(i))) {
							filmClass.setFilmClassName(parser
									.getAttributeValue(i));
						} else if ("FilmClassID".equals(parser
								.getAttributeName(i))) {
							// FilmClassID is stored as the entry's channel id.
							filmClass.setChannelId(parser.getAttributeValue(i));
						} else if ("ChannelCode".equals(parser
								.getAttributeName(i))) {
							filmClass.setChannelCode(parser
									.getAttributeValue(i));
						} else if ("Template".equals(parser.getAttributeName(i))) {
							filmClass.setTemplate(parser.getAttributeValue(i));
						} else if ("FilmClassUrl".equals(parser
								.getAttributeName(i))) {
							filmClass.setFilmClassUrl(parser
									.getAttributeValue(i));
						} else if ("SmallImgUrl".equals(parser
								.getAttributeName(i))) {
							filmClass.setSmallImgUrl(parser.getAttributeValue(i));
						} else if ("BigImgUrl".equals(parser.getAttributeName(i))) {
							filmClass.setBigImgUrl(parser.getAttributeValue(i));
						} else if ("Mtype".equals(parser.getAttributeName(i))) {
							filmClass.setMtype(parser.getAttributeValue(i));
						} else if ("KeyValue".equals(parser.getAttributeName(i))) {
							filmClass.setKeyValue(parser.getAttributeValue(i));
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Clearing the entry after adding it keeps a repeated end tag from adding it
				// twice.
				if ("FilmClass".equals(parser.getName()) && filmClass != null) {
					filmClassList.add(filmClass);
					filmClass = null;
				}
				// If the FilmClassList element never closes, neither result gets a list and
				// getFilmList stays null.
				if ("FilmClassList".equals(parser.getName())
						&& filmClassList != null) {
					filmClassInfo.setFilmClassList(filmClassList);
					filmClassAndPageInfo.setFilmClassList(filmClassList);
				}
				break;
			}
			eventType = parser.next();
		}

	}

}
