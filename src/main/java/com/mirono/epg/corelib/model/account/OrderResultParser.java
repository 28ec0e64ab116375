/*
 * Fills an OrderResult with the text of the resprequenceno, status and resultdesc elements of an
 * order response, matching those tag names anywhere in the document.
 */
package com.mirono.epg.corelib.model.account;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderResultParser extends BaseParser{

	private OrderResult orderinfo;
	public OrderResult getOrderInfo() {
		return orderinfo;
	}
	
	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// The result exists only once START_DOCUMENT has been seen, so getOrderInfo
				// returns null before parse.
				orderinfo = new OrderResult();

				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// The tag is matched by exactly this spelling; other spellings are ignored.
				if ("resprequenceno".equals(name)) {
					orderinfo.setRespSequenceNo(parser.nextText());
				}  else if ("status".equals(name)) {
					orderinfo.setStatus(parser.nextText());
				}  else if("resultdesc".equals(name)) {
					orderinfo.setResultDesc(parser.nextText());
				}
				break;
			default:
				break;
			}
			event = parser.next();
		}
	}

}
