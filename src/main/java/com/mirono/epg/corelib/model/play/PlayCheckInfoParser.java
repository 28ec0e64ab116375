/*
 * Walks an XmlPullParser event stream once to fill a PlayCheckInfo from the status, viewed,
 * endtime, order and pid elements, matched ignoring case. There are no message or product elements
 * here, and getInfo returns null until START_DOCUMENT is seen.
 */
package com.mirono.epg.corelib.model.play;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayCheckInfoParser extends BaseParser {
	private PlayCheckInfo info = null;

	public PlayCheckInfo getInfo() {
		return info;
	}

	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int eventType;

		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				info = new PlayCheckInfo();
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// nextText leaves the parser on the element's end tag, so the loop's next() moves
				// past it.
				if ("status".equalsIgnoreCase(name)) {
					String status = parser.nextText();
					info.setStatus(status);
				}
				if ("viewed".equalsIgnoreCase(name)) {
					String viewed = parser.nextText();
					info.setViewed(viewed);
				}
				if ("endtime".equalsIgnoreCase(name)) {
					String endtime = parser.nextText();
					info.setEndtime(endtime);
				}
				if ("order".equalsIgnoreCase(name)) {
					String order = parser.nextText();
					info.setOrder(order);
				}
				if ("pid".equalsIgnoreCase(name)) {
					String pid = parser.nextText();
					info.setPid(pid);
				}
				break;
			}
			eventType = parser.next();
		}

	}
}
