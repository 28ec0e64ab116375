/*
 * Turns a consumption-record XML response into a ConsumeListInfo with header fields and a list of
 * ConsumeInfo entries. parse walks the pull events once. START_DOCUMENT creates the result and an
 * empty list. Each orderlist or singlelist start tag opens a fresh ConsumeInfo, its child tags
 * fill it, and its end tag appends it. The response end tag attaches the list. parse must begin on
 * START_DOCUMENT, because the result objects are created only there.
 */
package com.mirono.epg.corelib.model.account;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**********************************
 * 功能：解析获取查询消费记录的XML文件
 *********************************/
public class ConsumeListInfoParser extends BaseParser {


	private ConsumeListInfo consumeListInfo = null;

	private List consumeList = null;

	private ConsumeInfo consume = null;

	public ConsumeListInfo getConsumeListInfo() {
		return consumeListInfo;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// These flags mark whether child tags belong to a record. They are cleared at the matching
		// end tag, so header tags after a list go back to consumeListInfo.
		boolean in_singlelist = false, in_orderlist = false;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				consumeListInfo = new ConsumeListInfo();
				consumeList = new ArrayList();
				break;
			case XmlPullParser.START_TAG:

				String name = parser.getName();

				// Each list element starts a new consume. Its count attribute overwrites the
				// previous one, so with count="3" and then count="5" the result keeps "5".
				if ("orderlist".equals(parser.getName())) {
					consume = new ConsumeInfo();
					int orderAttrCount = parser.getAttributeCount();
					for (int i = 0; i < orderAttrCount; i++) {
						String AT_name = parser.getAttributeName(i);
						if ("count".equals(AT_name)) {
							consumeListInfo.setCount(parser
									.getAttributeValue(i));
						}

					}
					in_orderlist = true;
				}

				if ("singlelist".equals(parser.getName())) {
					consume = new ConsumeInfo();
					int orderAttrCount = parser.getAttributeCount();
					for (int i = 0; i < orderAttrCount; i++) {
						String AT_name = parser.getAttributeName(i);
						if ("count".equals(AT_name)) {
							consumeListInfo.setCount(parser
									.getAttributeValue(i));
						}
					}
					in_singlelist = true;
				}

				if (in_orderlist || in_singlelist) {

					// singlelist tag names are checked first, so if both flags were set the
					// singlelist mapping would win. The two formats use different tags for the
					// same ConsumeInfo fields.
					if (in_singlelist) {
						if ("pname".equals(name)) {
							consume.setType(parser.nextText());
						} else if ("stamp".equals(name)) {
							// A single record has one timestamp, which is used as both the service
							// start time and the order time.
							String stamp = parser.nextText();
							consume.setServiceStartTime(stamp);
							consume.setOrderTime(stamp);
						} else if ("freeplayendtime".equals(name)) {
							consume.setServiceEndTime(parser.nextText());
						} else if ("fee".equals(name)) {
							consume.setPrice(parser.nextText());
						} else if ("seqno".equals(name)) {
							consume.setSeqno(parser.nextText());
						}
					} else if (in_orderlist) {
						if ("pname".equals(name)) {
							consume.setType(parser.nextText());
						} else if ("paytime".equals(name)) {
							consume.setOrderTime(parser.nextText());
						} else if ("starttime".equals(name)) {
							consume.setServiceStartTime(parser.nextText());
						} else if ("stoptime".equals(name)) {
							consume.setServiceEndTime(parser.nextText());
						} else if ("fee".equals(name)) {
							consume.setPrice(parser.nextText());
						} else if ("pid".equals(name)) {
							consume.setSeqno(parser.nextText());
						}

					}

				} else {
					// Header fields are read only outside a list, so a status tag inside a record
					// is not mapped anywhere.
					if ("respsequenceno".equals(name)) {
						consumeListInfo.setRespsequenceno(parser.nextText());
					} else if ("status".equals(name)) {
						consumeListInfo.setStatus(parser.nextText());
					} else if ("resultdesc".equals(name)) {
						consumeListInfo.setResultdesc(parser.nextText());
					}
				}

				break;
			case XmlPullParser.END_TAG:
				// 订单列表
				if ("orderlist".equals(parser.getName())) {
					consumeList.add(consume);
					in_orderlist = false;
				}

				if ("singlelist".equals(parser.getName())) {
					consumeList.add(consume);
					in_singlelist = false;
				}
				// The list is attached only here; without a response end tag, setConsumeList is
				// never called.
				if ("response".equals(parser.getName())) {
					consumeListInfo.setConsumeList(consumeList);
				}

				break;
			default:
				break;
			}
			event = parser.next();
		}

	}
}
