/*
 * Reads an XML pull-parser event stream and fills a RechargeResult from the text of matching child
 * elements, which getResult then hands back. The result object is created on the START_DOCUMENT
 * event, so parsing must begin at the document start. Unknown tags are ignored, and a repeated tag
 * overwrites the earlier value.
 */
package com.mirono.epg.corelib.model.account;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RechargeResultParser extends BaseParser {
	private RechargeResult recharge;

	/**
	 * Returns null until parse has seen a document start.
	 */
	public RechargeResult getResult() {
		return recharge;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				recharge = new RechargeResult();
				break;
			case XmlPullParser.START_TAG:
				String startTag = parser.getName();
				if ("respsequenceno".equals(startTag)) {
					recharge.setRespsequenceno(parser.nextText());
				} else if ("status".equals(startTag)) {
					recharge.setStatus(parser.nextText());
				} else if ("resultdesc".equals(startTag)) {
					recharge.setResultdesc(parser.nextText());
				} else if ("uid".equals(startTag)) {
					recharge.setUid(parser.nextText());
				} else if ("cardno".equals(startTag)) {
					recharge.setCardno(parser.nextText());
				} else if ("money".equals(startTag)) {
					recharge.setMoney(parser.nextText());
				} else if ("balance".equals(startTag)) {
					recharge.setBalance(parser.nextText());
				}
				break;
			default:
				break;
			}

			// nextText leaves the parser on the element's end tag, so this call moves past it to
			// the next event.
			type = parser.next();
		}

	}
	
	
}
