/*
 * Builds a MessageInfoResult from a message-list XML response. parse fills header values from the
 * resource element's attributes and starts a MessageInfo at each list element, taking its area and
 * time attributes. Child tags fill that MessageInfo, and the list end tag appends it to infos.
 * getResult attaches infos to the result on every call, so parse must already have run from
 * START_DOCUMENT, where both objects are created.
 */
package com.mirono.epg.corelib.model.account;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageInfoResultParser extends BaseParser {

	private MessageInfoResult result;

	public MessageInfoResult getResult() {
		 result.setList(infos);
		return  result;
	}

	private MessageInfo info = null;
	private List infos = null;

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				result = new MessageInfoResult();
				infos = new ArrayList();
				break;
			case XmlPullParser.START_TAG:

				if ("resource".equals(parser.getName())) {
					int len = parser.getAttributeCount();
					for (int i = 0; i < len; i++) {
						String name = parser.getAttributeName(i);
						// Only these four attribute names are read; any others are ignored.
						if ("count".equals(name)) {
							result.setCount(parser.getAttributeValue(i));
						} else if ("version".equals(name)) {
							result.setVersion(parser.getAttributeValue(i));
						} else if ("MessageCount".equals(name)) {
							result.setMessageCount(parser.getAttributeValue(i));
						} else if ("PageCount".equals(name)) {
							result.setPageCount(parser.getAttributeValue(i));
						}
					}
				} else if ("list".equals(parser.getName())) {
					info = new MessageInfo();
					int len = parser.getAttributeCount();
					for (int i = 0; i < len; i++) {
						String name = parser.getAttributeName(i);
						if ("area".equals(name)) {
							info.setArea(parser.getAttributeValue(i));
						} else if ("time".equals(name)) {
							info.setTime(parser.getAttributeValue(i));
						}
					}
				} else if (info != null) {
					// Child tags are mapped only while a list element is open. info becomes null
					// at its end tag, so matching names outside a list are skipped.
					if ("tpye".equals(parser.getName())) {
						info.setType(parser.nextText());
					} else if ("id".equals(parser.getName())) {
						info.setId(parser.nextText());
					} else if ("subject".equals(parser.getName())) {
						info.setSubject(parser.nextText());
					} else if ("content".equals(parser.getName())) {
						info.setContent(parser.nextText());
					} else if ("from".equals(parser.getName())) {
						info.setFrom(parser.nextText());
					} else if ("startdate".equals(parser.getName())) {
						info.setStartdate(parser.nextText());
					} else if ("enddate".equals(parser.getName())) {
						info.setEnddate(parser.nextText());
					}
				}

				break;
			case XmlPullParser.END_TAG:
				if ("list".equals(parser.getName())) {
					// The null check stops a null entry from being added when a list end tag
					// arrives with no open record.
					if (info != null) {
						infos.add(info);
						info = null;
					}
				}

				break;
			default:
				break;
			}
			event = parser.next();
		}

	}
}
