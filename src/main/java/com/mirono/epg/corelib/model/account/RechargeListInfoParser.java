/*
 * Turns a recharge-record XML response into a RechargeListInfo with account header fields and a
 * list of RechargeInfo entries. START_DOCUMENT creates both, and each rechargelist start tag opens
 * a new RechargeInfo. Child tags fill that record, its end tag appends it, and the response end
 * tag attaches the list to the result. parse must begin on START_DOCUMENT, since that is the only
 * place the result is created.
 */
package com.mirono.epg.corelib.model.account;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**********************************
 * 功能：解析获取查询充值记录的XML文件
 *********************************/
public class RechargeListInfoParser extends BaseParser {


	private RechargeListInfo rechargeListInfo = null;

	private List rechargeList = null;

	private RechargeInfo recharge = null;

	public RechargeListInfo getRechargeListInfo() {
		return rechargeListInfo;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// This flag is true between a rechargelist start tag and its end tag, and it decides
		// whether status and uid go to the record or to the header.
		boolean in_rechargelist = false;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				rechargeListInfo = new RechargeListInfo();
				rechargeList = new ArrayList();
				break;
			case XmlPullParser.START_TAG:

				String name = parser.getName();

				if ("rechargelist".equals(parser.getName())) {
					recharge = new RechargeInfo();
					int orderAttrCount = parser.getAttributeCount();
					for (int i = 0; i < orderAttrCount; i++) {
						String AT_name = parser.getAttributeName(i);
						if ("count".equals(AT_name)) {
							// Each rechargelist writes its count here, so the last one's count
							// attribute wins.
							rechargeListInfo.setCount(parser
									.getAttributeValue(i));
						}

					}
					in_rechargelist = true;
				}

				if (in_rechargelist) {
					if ("cardno".equals(name)) {
						recharge.setCardno(parser.nextText());
					} else if ("createtime".equals(name)) {
						recharge.setCreatetime(parser.nextText());
					} else if ("status".equals(name)) {
						// Inside a rechargelist, status and uid belong to the RechargeInfo; the
						// same tags outside it set rechargeListInfo instead.
						recharge.setStatus(parser.nextText());
					} else if ("uid".equals(name)) {
						recharge.setUid(parser.nextText());
					} else if ("natip".equals(name)) {
						recharge.setNatip(parser.nextText());
					} else if ("money".equals(name)) {
						recharge.setMoney(parser.nextText());
					}
				} else {
					if ("respsequenceno".equals(name)) {
						rechargeListInfo.setRespsequenceno(parser.nextText());
					} else if ("status".equals(name)) {
						rechargeListInfo.setStatus(parser.nextText());
					} else if ("resultdesc".equals(name)) {
						rechargeListInfo.setResultdesc(parser.nextText());
					} else if ("uid".equals(name)) {
						rechargeListInfo.setUid(parser.nextText());
					} else if ("hid".equals(name)) {
						rechargeListInfo.setHid(parser.nextText());
					} else if ("spid".equals(name)) {
						rechargeListInfo.setSpid(parser.nextText());
					} else if ("balance".equals(name)) {
						rechargeListInfo.setBalance(parser.nextText());
					} else if ("password".equals(name)) {
						rechargeListInfo.setPassword(parser.nextText());
					} else if ("mobile".equals(name)) {
						rechargeListInfo.setMobile(parser.nextText());
					}
				}

				break;
			case XmlPullParser.END_TAG:
				if ("rechargelist".equals(parser.getName())) {
					// One RechargeInfo is added per rechargelist element, in document order.
					rechargeList.add(recharge);
					in_rechargelist = false;
				}
				if ("response".equals(parser.getName())) {
					// Records reach the result only here; with no response end tag,
					// setRechargelist is never called.
					rechargeListInfo.setRechargelist(rechargeList);
				}

				break;
			default:
				break;
			}
			event = parser.next();
		}

	}
}
