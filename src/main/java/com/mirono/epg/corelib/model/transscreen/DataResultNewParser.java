/*
 * Reads the text of result and error elements from an XML pull stream into a new DataResult's code
 * and text.
 */
package com.mirono.epg.corelib.model.transscreen;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DataResultNewParser  extends BaseParser{
	private DataResult info;
	 public DataResult getDataResult()
	 {
		 return info;
	 }
	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
        int eventType = parser.getEventType();
		
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType) 
			{
				case XmlPullParser.START_DOCUMENT:
					// info is created only on START_DOCUMENT, so the parser must start at the
					// beginning of the document or a result tag would meet a null info.
					info = new DataResult();
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if("result".equals(tagName))
					{
						info.setResultCode(parser.nextText());
					}
					else if("error".equals(tagName))
					{
						info.setResultText(parser.nextText());
					}
				default:
					break;
			}
			
			eventType = parser.next();
		}
		
		
	}

}
