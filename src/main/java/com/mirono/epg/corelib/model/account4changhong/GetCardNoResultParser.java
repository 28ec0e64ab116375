/*
 * Fills a GetCardNoResult from the XML reply to the card-number request, matching element names
 * without regard to case. The result is created at the document start, and each known element's
 * text is stored through its setter. Other tags and events are skipped. getResult returns null
 * until a document start has been seen.
 */
package com.mirono.epg.corelib.model.account4changhong;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCardNoResultParser extends BaseParser {
	private GetCardNoResult result;
	public GetCardNoResult getResult() {
		return result;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				result = new GetCardNoResult();
				break;
			case XmlPullParser.START_TAG:
				if ("respsequenceno".equalsIgnoreCase(parser.getName())) {
					result.setRespsequenceno(parser.nextText());
					
				} else if ("status".equalsIgnoreCase(parser.getName())) {
					String status = parser.nextText();
					result.setStatus(status);

				} else if ("resultdesc".equalsIgnoreCase(parser.getName())) {
					result.setResultdesc(parser.nextText());

				} else if ("cardno".equalsIgnoreCase(parser.getName())) {
					result.setCardno(parser.nextText());

				} else if ("cardtype".equalsIgnoreCase(parser.getName())) {
					result.setCardtype(parser.nextText());

				} else if ("ptype".equalsIgnoreCase(parser.getName())) {
					result.setPtype(parser.nextText());

				} else if ("usefullife".equalsIgnoreCase(parser.getName())) {
					result.setPtype(parser.nextText());

				} 
				// Event types other than document start and start tag fall through the switch
				// unchanged. The next() call below then steps past the end tag that nextText
				// leaves the parser on.
				break;
			}
			type = parser.next();
		}
		
	}

}
