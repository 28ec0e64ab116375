/*
 * Reads an XML document into a list of Mtype objects, one for each LabelName element: its key
 * attribute becomes the type and its text content becomes the name. Other elements are skipped,
 * and getList returns the list built by the last parse.
 */
package com.mirono.epg.corelib.model.movie;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MtypeParser extends BaseParser {

	private List mtypes = null;

	

	@Override
	public void parse(XmlPullParser xrp) throws IOException, XmlPullParserException {

	    int eventType = xrp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
		    switch (eventType) {
		    case XmlPullParser.START_DOCUMENT:
		    	// A fresh list is made at document start, so each parse replaces the previous
		    	// result.
		    	mtypes = new ArrayList();
			break;
		    case XmlPullParser.START_TAG:
		    	String tagName = xrp.getName();
			if ("LabelName".equals(tagName)) {
			    Mtype m = new Mtype();

			    int count = xrp.getAttributeCount();

			    for (int index = 0; index < count; index++) {
				// If key appears more than once the last value wins; with no key the type is left
				// unset.
				if ("key"
					.equals(xrp.getAttributeName(index))) {
				    m.setType(xrp.getAttributeValue(index));
				}
			    }

			    // nextText reads up to the element's end tag, so the following next() continues
			    // after this element.
			    m.setName(xrp.nextText());

			    mtypes.add(m);
			}
			break;
		    case XmlPullParser.END_TAG:
			break;
		    }
		    eventType = xrp.next();
		}
	}

	
	public List getList() {
		return mtypes;
	}

}
