/*
 * Reads a product-list XML response into a ProductListInfo whose list gains one Product per
 * FilmProduct element. The list is attached to the result at START_DOCUMENT, so it fills in place
 * and no closing tag is needed for it to appear. All tag and attribute names are matched ignoring
 * case.
 */
package com.mirono.epg.corelib.model.account;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProductParser extends BaseParser {

	private List list;

	private ProductListInfo info;

	private Product product;

	/**
	 * Returns the ProductListInfo built by parse, or null if parse has not run.
	 */
	public ProductListInfo getList() {
		return info;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				info = new ProductListInfo();
				list = new ArrayList();
				info.setProductList(list);
				// Status starts as "000" and keeps that value unless a status element is found.
				info.setStatus("000");
				break;
			case XmlPullParser.START_TAG:
				
				if ("status".equalsIgnoreCase(parser.getName())) {
					info.setStatus(parser.nextText());
				} else if ("resultdesc".equalsIgnoreCase(parser.getName())) {
					info.setResultdesc(parser.nextText());
				} else if ("FilmProduct".equalsIgnoreCase(parser.getName())) {
					// A FilmProduct's values come only from its attributes; its child elements are
					// not read.
					product = new Product();
					int len = parser.getAttributeCount();
					for (int i = 0; i < len; i++) {
											
						// Attribute names that match no branch fall through and are dropped.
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
						}else if ("StartTime".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setStartTime(parser.getAttributeValue(i));
						} else if ("StopTime".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setStopTime(parser.getAttributeValue(i));
						} else if ("CostFee".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setCostFee(parser.getAttributeValue(i));
						}else if ("isorder".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setIsOrder(parser.getAttributeValue(i));
						}else if ("userorder".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setUserOrder(parser.getAttributeValue(i));
						}else if ("cancelorder".equalsIgnoreCase(parser
								.getAttributeName(i))) {
							product.setCancelOrder(parser.getAttributeValue(i));
						}
						
					}
				}
				break;
			case XmlPullParser.END_TAG:

				if ("FilmProduct".equalsIgnoreCase(parser.getName())) {
					if (product != null) {
						// The product is appended only at the FilmProduct end tag, then cleared,
						// so a stray end tag cannot add the same object twice.
						list.add(product);
						product = null;
					}
				}

				break;
			default:
				break;
			}

			event = parser.next();
		}

	}

}
