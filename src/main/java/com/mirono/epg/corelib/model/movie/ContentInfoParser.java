/*
 * Reads a content-info XML reply event by event into a ContentInfo. It takes the FilmSet status,
 * an Error message and Content elements, turning each Content into a Content object handed to the
 * info. Call parse with the parser at the document start, then read the result with getInfo.
 */
package com.mirono.epg.corelib.model.movie;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContentInfoParser extends BaseParser {

	private ContentInfo info = null;
	private Content content = null;

	public ContentInfo getInfo() {
		return info;
	}

	/**
	 * info exists only after START_DOCUMENT is seen, so every later setter needs the parser to
	 * start there.
	 */
	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				info = new ContentInfo();
				break;
			case XmlPullParser.START_TAG:
				if ("FilmSet".equals(parser.getName())) {
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if ("Status".equals(parser.getAttributeName(i))) {
							// the server's status values are inverted
							String flag = parser.getAttributeValue(i);
							// Status "0" is stored as "1" and "1" as "0". Any other value, such as
							// "2", is stored as is.
							if("0".equals(flag)){
								info.setStatus("1");
							}else if("1".equals(flag)){
								info.setStatus("0");
							}else{
								info.setStatus(flag);
							}
							break;
						}
					}
				} else if ("Error".equals(parser.getName())) {
					info.setMessage(parser.nextText());
				} else if ("Content".equals(parser.getName())) {
					// A new Content is made for each Content element and passed to setContent.
					// Each later element replaces the reference held in content.
					content = new Content();
					info.setContent(content);
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if ("ContentName".equals(parser.getAttributeName(i))) {
							content.setContentName(parser
									.getAttributeValue(i));
						} else if ("DownUrl".equals(parser.getAttributeName(i))) {
							content.setDownUrl(parser.getAttributeValue(i));
						} else if ("ContentIndex".equals(parser
								.getAttributeName(i))) {
							content.setContentIndex(parser
									.getAttributeValue(i));
						} else if("Is3dvideo".equals(parser.getAttributeName(i))){
							content.setIs3dvideo(parser.getAttributeValue(i));
						}else if("Fid".equals(parser.getAttributeName(i))){
							content.setFid(parser.getAttributeValue(i));
						}
					}
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
	}
}
