/*
 * Reads an order-creation response into a GetOrderResult by matching element names anywhere in the
 * document and storing each element's text. Nesting is ignored, so a repeated tag overwrites the
 * earlier value.
 */
package com.mirono.epg.corelib.model.account;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetOrderResultParser extends BaseParser {

	private GetOrderResult getOrderResult;

	public GetOrderResult getOrderResult() {
		return getOrderResult;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// The result is created only at START_DOCUMENT, so parse must start there, and
				// getOrderResult returns null before any parse.
				getOrderResult = new GetOrderResult();
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// nextText leaves the parser on the element's end tag, and the following next()
				// moves past it, so end tags need no handling here.
				if ("reqno".equals(name)) {
					getOrderResult.setReqno(parser.nextText());
				} else if ("status".equals(name)) {
					getOrderResult.setStatus(parser.nextText());
				} else if ("resultdesc".equals(name)) {
					getOrderResult.setResultdesc(parser.nextText());
				} else if("orderid".equals(name)) {
					getOrderResult.setOrderid(parser.nextText());
				} else if("pid".equals(name)) {
					getOrderResult.setPid(parser.nextText());
				} else if("money".equals(name)) {
					getOrderResult.setMoney(parser.nextText());
				} else if("payurl".equals(name)) {
					getOrderResult.setPayUrl(parser.nextText());
				}
				break;
			default:
				break;
			}
			event = parser.next();
		}

	}

}
