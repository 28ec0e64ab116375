/*
 * Walks an XmlPullParser event stream once to fill a PlayCheckInfoNew. START_DOCUMENT creates the
 * result and an empty product list already attached to it. Simple text elements are matched by
 * name, ignoring case, and their text is read with nextText. A FilmProduct start tag creates a
 * Product from its attributes, and the matching end tag appends it. getInfo returns null until
 * parse has reached START_DOCUMENT.
 */
package com.mirono.epg.corelib.model.play;

import com.mirono.epg.corelib.model.account.Product;
import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayCheckInfoNewParser extends BaseParser {
	private PlayCheckInfoNew info = null;
	/**
	 * Non-null only between a FilmProduct start tag and its end tag.
	 */
	private Product product;
	private List list;

	public PlayCheckInfoNew getInfo() {
		return info;
	}

	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int eventType;

		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				info = new PlayCheckInfoNew();
				list = new ArrayList();
				// Attaching the list before any product is read means later additions show up in
				// the result without another setter call.
				info.setProductList(list);
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// These are separate ifs rather than else-ifs, but a tag name can match at most
				// one of them; nextText moves the parser to that element's end tag.
				if ("status".equalsIgnoreCase(name)) {
					String status = parser.nextText();
					info.setStatus(status);
				}
				if ("resultdesc".equalsIgnoreCase(name)) {
					// resultdesc text is stored as the BaseItem message.
					String resultdesc = parser.nextText();
					info.setMessage(resultdesc);
				}
				if ("viewed".equalsIgnoreCase(name)) {
					String viewed = parser.nextText();
					info.setViewed(viewed);
				}
				if ("endtime".equalsIgnoreCase(name)) {
					String endtime = parser.nextText();
					info.setEndtime(endtime);
				}
				if ("order".equalsIgnoreCase(name)) {
					String order = parser.nextText();
					info.setOrder(order);
				}
				if ("pid".equalsIgnoreCase(name)) {
					String pid = parser.nextText();
					info.setPid(pid);
				}
				if ("FilmProduct".equalsIgnoreCase(parser.getName())) {
					product = new Product();
					// Attribute names are matched ignoring case, and unrecognised attributes are
					// skipped.
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if ("Pid".equalsIgnoreCase(parser.getAttributeName(i))) {
							product.setPid(parser.getAttributeValue(i));
						} else if ("Name".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setName(parser.getAttributeValue(i));
						} else if ("UsefulLife".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setUsefulLife(parser.getAttributeValue(i));
						} else if ("Ptype".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setPtype(parser.getAttributeValue(i));
						} else if ("Fee".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setFee(parser.getAttributeValue(i));
						} else if ("StartTime".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setStartTime(parser.getAttributeValue(i));
						} else if ("StopTime".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setStopTime(parser.getAttributeValue(i));
						} else if ("CostFee".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setCostFee(parser.getAttributeValue(i));
						} else if ("isorder".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setIsOrder(parser.getAttributeValue(i));
						} else if ("userorder".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setUserOrder(parser.getAttributeValue(i));
						} else if ("cancelorder".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setCancelOrder(parser.getAttributeValue(i));
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Clearing the product after adding it keeps a repeated end tag from adding it
				// twice.
				if ("FilmProduct".equalsIgnoreCase(parser.getName())
						&& product != null) {
					list.add(product);
					product = null;
				}
				break;
			}
			eventType = parser.next();
		}

	}
}
