/*
 * Downloads an XML document listing URLs and returns it as a list of string maps, one per urllist
 * element. The root must be url, whose start tag creates the list. Each urllist contributes the
 * map from parseMapByPull plus its element text under the key "url". Any other root, or a parse or
 * I/O error, yields null.
 */
package com.mirono.android.client.UpAndAu.model.parser;

import android.util.Xml;

import com.mirono.android.client.UpAndAu.util.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IntfaceUrlParser extends CommonParser{

	/**
	 * Only XmlPullParserException is caught. Other exceptions propagate after the stream is
	 * closed.
	 */
	public List ParseUrlByPull(String urlStr){	
		List<Map<String, String>> list = null;
		InputStream is = null;
		HttpUtil httpUtil = new HttpUtil();
		try {
			is = httpUtil.doGet(urlStr,null,-1,-1,null);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			list = ParseByPull(xmlPullParser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}finally{
			httpUtil.closeInputStream(is);
		}
		return list;
	}

	private List ParseByPull(XmlPullParser xmlPullParser) {
		List<Map<String, String>> list = null;
		Map<String, String> map = null;
		try {
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if (!"url".equals(tagName)
							&& (xmlPullParser.getDepth() == 1)) {
						// A root element other than url returns null before any list exists.
						return null;
					}
					if ("url".equals(tagName)) {
						list = new ArrayList<Map<String, String>>();
					} else if ("urllist".equals(tagName)) {
						map = parseMapByPull(xmlPullParser);
						map.put("url", xmlPullParser.nextText());
						// nextText leaves the parser on the urllist end tag. Re-reading the
						// current event and continuing makes the loop handle that END_TAG, which
						// adds the map. Calling next() instead would skip past it and drop the
						// entry.
						eventType = xmlPullParser.getEventType();
						continue;
					}
					break;
				case XmlPullParser.END_TAG:
					String tag1 = xmlPullParser.getName();
					if ("urllist".equals(tag1)) {
						// Expects the url start tag to have created list before any urllist
						// closes.
						list.add(map);
					}

					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			list = null;
		} catch (IOException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

}
