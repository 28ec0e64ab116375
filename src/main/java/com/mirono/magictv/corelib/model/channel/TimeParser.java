package com.mirono.magictv.corelib.model.channel;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the server time of the live-TV server's time reply: the Time attribute of its
 * LiveClassList, as in the programme replies.
 */
public class TimeParser extends BaseParser {

	private String time = null;

	public String getTime() {
		return time;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG
					&& "LiveClassList".equalsIgnoreCase(parser.getName())) {
				time = parser.getAttributeValue(null, "Time");
			}
			eventType = parser.next();
		}
	}
}
