/*
 * Builds today's full program guide from XML as a four-level tree. LiveClassList holds LiveTvSort
 * categories, each holding LiveTv channels, each holding ContentSet days, each holding Content
 * programs. On a start tag, parse creates the item, copies the attributes it recognises, adds the
 * item to the enclosing level's list and starts a fresh child list. On the matching end tag it
 * attaches that child list, so each item and list field tracks the innermost open element of its
 * level.
 */
package com.mirono.magictv.corelib.model.channel;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TodayProgramInfoParser extends BaseParser {

	/**
	 * Stays null until parse sees START_DOCUMENT; getInfo returns whatever is here.
	 */
	private TodayProgramInfo info = null;

	private AssortItem assortItem = null;

	private ChannelItem channelItem = null;

	private DateItem dateItem = null;

	private ProgramItem programItem = null;

	private List assortList = null;

	private List channelList = null;

	private List dateList = null;

	private List programList = null;

	public TodayProgramInfo getInfo() {
		return info;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Starts from the current event; the list each inner element adds to is created when its
		// enclosing element opens.
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				info = new TodayProgramInfo();
				assortList = new ArrayList();

				break;
			case XmlPullParser.START_TAG:
				if ("LiveClassList".equalsIgnoreCase(parser.getName())) {
					int count = parser.getAttributeCount();
					for (int i = 0; i < count; i++) {

						// LiveClassList and LiveTvSort attribute names are compared
						// case-sensitively, while LiveTv, ContentSet and Content attributes ignore
						// case.
						if ("status".equals(parser.getAttributeName(i))) {
							info.setStatus(parser.getAttributeValue(i));

						} else if ("Time".equals(parser.getAttributeName(i))) {
							info.setRequestTime(parser.getAttributeValue(i));
						}
					}
				} else if ("Error".equalsIgnoreCase(parser.getName())) {
					// nextText returns the Error text and leaves the parser on that element's end
					// tag; the loop's next() then steps past it.
					info.setMessage(parser.nextText());
				} else if ("LiveTvSort".equalsIgnoreCase(parser.getName())) {
					assortItem = new AssortItem();
					channelList = new ArrayList();

					int count = parser.getAttributeCount();
					for (int i = 0; i < count; i++) {

						if ("AssortName".equals(parser.getAttributeName(i))) {
							assortItem.setAssortName(parser.getAttributeValue(i));

						} else if ("AssortValue".equals(parser
								.getAttributeName(i))) {
							assortItem.setAssortValue(parser.getAttributeValue(i));
						}
					}
					// Added to the category list at once; its channel list arrives only when
					// LiveTvSort closes, through the same object reference.
					assortList.add(assortItem);

				} else if ("LiveTv".equalsIgnoreCase(parser.getName())) {
					channelItem = new ChannelItem();
					dateList = new ArrayList();

					int count = parser.getAttributeCount();
					for (int i = 0; i < count; i++) {

						// Example: <LiveTv TvId="7" Title="News"> yields a ChannelItem with
						// channelId "7" and title "News", appended to the current category's
						// channelList; attributes not listed here are ignored.
						if ("TvId".equalsIgnoreCase(parser.getAttributeName(i))) {
							channelItem.setChannelId(parser.getAttributeValue(i));

						} else if ("Title".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							channelItem.setTitle(parser.getAttributeValue(i));

						} else if ("IsBackView".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							channelItem.setIsBackView(parser.getAttributeValue(i));

						} else if ("Sequence".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							channelItem.setSequence(parser.getAttributeValue(i));

						} else if ("isLive".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							channelItem.setIsLive(parser.getAttributeValue(i));

						} else if ("cp".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							channelItem.setCp(parser.getAttributeValue(i));

						}
					}

					channelList.add(channelItem);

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

					// Belongs to the channel opened by the latest LiveTv, because dateList was
					// replaced when that tag started.
					dateList.add(dateItem);
				} else if ("Content".equalsIgnoreCase(parser.getName())) {
					programItem = new ProgramItem();
					int count = parser.getAttributeCount();
					for (int i = 0; i < count; i++) {

						if ("PlayerTime".equalsIgnoreCase(parser
								.getAttributeName(i))) {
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
				// Closing tags arrive innermost first. The program list is attached to its day,
				// then the day list to its channel, the channel list to its category and, last,
				// the category list to info.
				if ("LiveClassList".equalsIgnoreCase(parser.getName())) {
					info.setAssortList(assortList);
				} else if ("LiveTvSort".equalsIgnoreCase(parser.getName())) {
					assortItem.setChannelList(channelList);
				} else if ("LiveTv".equalsIgnoreCase(parser.getName())) {
					channelItem.setDateList(dateList);
				} else if ("ContentSet".equalsIgnoreCase(parser.getName())) {
					dateItem.setProgramList(programList);
				}
				break;

			}

			eventType = parser.next();
		}
	}
}
