/*
 * Collects FilmPrice entries into a list that getList returns after parse. Each entry is a Mid and
 * Price string pair read from the attributes of a FilmPrice element, and the list is created on
 * START_DOCUMENT.
 */
package com.mirono.epg.corelib.model.movie;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FilmPriceParser extends BaseParser {

	private FilmPrice filmPrice;
	private List filmPriceList;
	
	public List getList(){
		return filmPriceList;
	}
	
	@Override
	public void parse(XmlPullParser pullParser) throws IOException,
			XmlPullParserException {
		
		int event = pullParser.getEventType();
		
		while(event != XmlPullParser.END_DOCUMENT){
			
			switch (event) {
			
			case XmlPullParser.START_DOCUMENT:
				filmPriceList = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
				if("FilmPrice".equals(pullParser.getName())){
					filmPrice = new FilmPrice();
					int count = pullParser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						if("Mid".equals(pullParser.getAttributeName(i))){
							filmPrice.mid = pullParser.getAttributeValue(i);
						} else if("Price".equals(pullParser.getAttributeName(i))){
							filmPrice.price = pullParser.getAttributeValue(i);
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Any end tag, not only FilmPrice's, closes the pending entry. For an empty
				// FilmPrice element, that is its own end tag.
				if(filmPrice!=null){
					filmPriceList.add(filmPrice);
					filmPrice = null;
				}
				break;
			}
			
			event = pullParser.next();
		}
		
	}

	/**
	 * This is a non-static inner class, so each instance belongs to a FilmPriceParser; a field
	 * stays null when its attribute is missing.
	 */
	public class FilmPrice {

		public String mid;
		public String price;

	}

}
