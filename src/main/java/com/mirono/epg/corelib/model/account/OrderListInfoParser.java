/*
 * Turns an order-list XML response into an OrderListInfo with account header fields and a list of
 * OrderInfo entries. parse creates both at START_DOCUMENT and opens a new OrderInfo at each
 * orderlist start tag. Child tags fill that OrderInfo, the orderlist end tag appends it, and the
 * response end tag attaches the whole list. parse must begin on START_DOCUMENT, because nothing
 * else creates the result.
 */
package com.mirono.epg.corelib.model.account;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**********************************
 * 功能：解析获取订购列表的XML文件
 *********************************/
public class OrderListInfoParser extends BaseParser {


	private OrderListInfo orderListInfo = null;

	private List orderList = null;

	private OrderInfo order = null;

	public OrderListInfo getOrderListInfo() {
		return orderListInfo;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// This flag decides which object a tag feeds; it is true between an orderlist start tag
		// and its end tag.
		boolean in_orderlist = false;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				orderListInfo = new OrderListInfo();
				orderList = new ArrayList();
				break;
			case XmlPullParser.START_TAG:

				String name = parser.getName();

				if ("orderlist".equals(parser.getName())) {
					order = new OrderInfo();
					int orderAttrCount = parser.getAttributeCount();
					for (int i = 0; i < orderAttrCount; i++) {
						String AT_name = parser.getAttributeName(i);
						if ("count".equals(AT_name)) {
							// Every orderlist element writes its count here, so the last one read
							// is kept.
							orderListInfo.setCount(parser.getAttributeValue(i));
						}

					}
					in_orderlist = true;
				}

				if (in_orderlist) {
					// The orderlist tag itself also reaches this chain, but it matches none of
					// these names.
					if ("pid".equals(name)) {
						order.setPid(parser.nextText());
					} else if ("spid".equals(name)) {
						// spid inside an orderlist goes to the order; outside one, the header
						// branch stores it on orderListInfo.
						order.setSpid(parser.nextText());
					} else if ("name".equals(name)) {
						order.setName(parser.nextText());
					} else if ("oemtype".equals(name)) {
						order.setOemtype(parser.nextText());
					} else if ("note".equals(name)) {
						order.setNote(parser.nextText());
					} else if ("mtype".equals(name)) {
						order.setMtype(parser.nextText());
					} else if ("fee".equals(name)) {
						order.setFee(parser.nextText());
					} else if ("feetype".equals(name)) {
						order.setFeetype(parser.nextText());
					} else if ("usefullife".equals(name)) {
						order.setUsefullife(parser.nextText());
					} else if ("starttime".equals(name)) {
						order.setStarttime(parser.nextText());
					} else if ("stoptime".equals(name)) {
						order.setStoptime(parser.nextText());
					} else if ("servicestatus".equals(name)) {
						order.setServicestatus(parser.nextText());
					}
				} else {
					if ("respsequenceno".equals(name)) {
						orderListInfo.setRespsequenceno(parser.nextText());
					} else if ("status".equals(name)) {
						orderListInfo.setStatus(parser.nextText());
					} else if ("resultdesc".equals(name)) {
						orderListInfo.setResultdesc(parser.nextText());
					} else if ("uid".equals(name)) {
						orderListInfo.setUid(parser.nextText());
					} else if ("hid".equals(name)) {
						orderListInfo.setHid(parser.nextText());
					} else if ("spid".equals(name)) {
						orderListInfo.setSpid(parser.nextText());
					} else if ("balance".equals(name)) {
						orderListInfo.setBalance(parser.nextText());
					} else if ("password".equals(name)) {
						orderListInfo.setPassword(parser.nextText());
					} else if ("mobile".equals(name)) {
						orderListInfo.setMobile(parser.nextText());
					}
				}

				break;
			case XmlPullParser.END_TAG:
				if ("orderlist".equals(parser.getName())) {
					// One entry is added per orderlist element, in document order.
					orderList.add(order);
					in_orderlist = false;
				}
				// Orders are attached only at the response end tag; a document without it leaves
				// setOrderList uncalled.
				if ("response".equals(parser.getName())) {
					orderListInfo.setOrderList(orderList);
				}

				break;
			default:
				break;
			}
			event = parser.next();
		}

	}
}
