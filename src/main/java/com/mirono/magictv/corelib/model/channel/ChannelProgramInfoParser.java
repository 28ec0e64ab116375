/*
 * Turns one channel's schedule XML into a ChannelProgramInfo tree in a single pass over
 * pull-parser events. LiveClassList attributes fill the status and request time, and an Error
 * element's text becomes the message. Each ContentSet becomes a DateItem and each Content inside
 * it a ProgramItem. Items join their parent list when their start tag is seen, and the child list
 * is attached when the parent's end tag arrives, so the fields below track the element currently
 * open.
 */
package com.mirono.magictv.corelib.model.channel;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelProgramInfoParser extends BaseParser {

	/**
	 * Created at START_DOCUMENT, so getChannelProgramInfo returns null until parse has run.
	 */
	private ChannelProgramInfo info = null;

	private DateItem dateItem = null;

	private ProgramItem programItem = null;

	private List dateList;

	private List programList;

	public ChannelProgramInfo getChannelProgramInfo() {
		return info;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				info = new ChannelProgramInfo();
				dateList = new ArrayList();

				break;
			case XmlPullParser.START_TAG:
				if ("LiveClassList".equalsIgnoreCase(parser.getName())) {
					int count = parser.getAttributeCount();
					for (int i = 0; i < count; i++) {

						// Attribute names on LiveClassList are matched case-sensitively, unlike
						// tag names and the ContentSet and Content attributes.
						if ("status".equals(parser.getAttributeName(i))) {
							info.setStatus(parser.getAttributeValue(i));

						} else if ("Time".equals(parser.getAttributeName(i))) {
							info.setRequestTime(parser.getAttributeValue(i));
						}
					}
				} else if ("Error".equalsIgnoreCase(parser.getName())) {
					// nextText reads the element's text and leaves the parser on its end tag.
					info.setMessage(parser.nextText());
				} else if ("ContentSet".equalsIgnoreCase(parser.getName())) {
					dateItem = new DateItem();
					programList = new ArrayList();

					int count = parser.getAttributeCount();
					for (int i = 0; i < count; i++) {

						if ("PlayDate".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							dateItem.setDate(parser.getAttributeValue(i));
						}
					}

					// Added before its programs are read; the same object receives programList at
					// the ContentSet end tag, so the list entry sees them.
					dateList.add(dateItem);
				} else if ("Content".equalsIgnoreCase(parser.getName())) {
					programItem = new ProgramItem();
					int count = parser.getAttributeCount();
					for (int i = 0; i < count; i++) {

						if ("PlayerTime".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							// The PlayerTime attribute is stored as the program's start time.
							programItem.setStartTime(parser.getAttributeValue(i));

						} else if ("StopTime".equalsIgnoreCase(parser
								.getAttributeName(i))) {

							programItem.setStopTime(parser.getAttributeValue(i));

						} else if ("ProgramName".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							programItem.setProgramName(parser.getAttributeValue(i));

						} else if ("Mid".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							programItem.setMid(parser.getAttributeValue(i));

						} else if ("Fid".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							programItem.setFid(parser.getAttributeValue(i));

						} else if ("Sid".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							programItem.setSid(parser.getAttributeValue(i));
						}
					}

					programList.add(programItem);
				}
				break;

			case XmlPullParser.END_TAG:
				if ("LiveClassList".equalsIgnoreCase(parser.getName())) {
					// The date list is attached only here, so a document with no closing
					// LiveClassList leaves info without one.
					info.setDateList(dateList);
				} else if ("ContentSet".equalsIgnoreCase(parser.getName())) {
					dateItem.setProgramList(programList);
				}
				break;

			}

			eventType = parser.next();
		}
	}
}
