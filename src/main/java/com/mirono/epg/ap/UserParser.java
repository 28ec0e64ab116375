/*
 * Builds a User from a user-info XML pull stream. START_DOCUMENT creates a fresh User. Each
 * recognised child tag then fills one field with the text read by nextText. The "user" root tag
 * and unknown tags are skipped, and END_TAG and TEXT events only advance the loop.
 */
package com.mirono.epg.ap;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserParser extends BaseParser {

	private User user = null;

	public User getUser() {
		return user;
	}

	@Override
	public void parse(XmlPullParser pullParser) throws IOException,
			XmlPullParserException {
		int eventCode = pullParser.getEventType();

		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				user = new User();
				break;
			case XmlPullParser.START_TAG:
				String name = pullParser.getName();
				if ("user".equals(name)) {

				} else if ("status".equals(name)) {
					// nextText reads the element's text and stops on its end tag, so the loop's
					// next() moves beyond the element. Every setter relies on the User created at
					// START_DOCUMENT.
					user.setStatus(pullParser.nextText());
				} else if ("uid".equals(name)) {
					user.setUid(pullParser.nextText());
				} else if ("hid".equals(name)) {
					user.setHid(pullParser.nextText());
				} else if ("oemid".equals(name)) {
					user.setOemid(pullParser.nextText());
				} else if ("sid".equals(name)) {
					user.setSid(pullParser.nextText());
				} else if ("portal".equals(name)) {
					user.setPortal(pullParser.nextText());
				} else if ("version".equals(name)) {
					user.setVersion(pullParser.nextText());
				} else if ("buildtime".equals(name)) {
					user.setBuildtime(pullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.TEXT:
				break;
			}
			eventCode = pullParser.next();
		}
	}
}
