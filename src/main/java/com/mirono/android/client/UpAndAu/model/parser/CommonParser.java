/*
 * Builds model objects from the element an XmlPullParser currently stands on, reading attributes
 * only and leaving child elements to the caller. The result part and the attribute map read
 * values; the about, help and option builders return new objects without reading the parser.
 */
package com.mirono.android.client.UpAndAu.model.parser;

import com.mirono.android.client.UpAndAu.model.AboutInfo;
import com.mirono.android.client.UpAndAu.model.DataResult;
import com.mirono.android.client.UpAndAu.model.HelpInfo;
import com.mirono.android.client.UpAndAu.model.Option;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the attributes of the element the parser stands on; the parsers below read its children.
 */
public class CommonParser {

	/**
	 * Takes only the resultCode attribute, which is null when the element lacks it; the result
	 * text sits in a child element and is not read here.
	 */
	protected DataResult parseDataResultByPull(XmlPullParser xpp) {
		DataResult dataResult = new DataResult();
		dataResult.setResultCode(xpp.getAttributeValue(null, "resultCode"));
		return dataResult;
	}

	protected AboutInfo parseAboutAttrsByPull(XmlPullParser xpp) {
		return new AboutInfo();
	}

	protected HelpInfo parseHelpAttrsByPull(XmlPullParser xpp) {
		return new HelpInfo();
	}

	protected Option parseOptionByPull(XmlPullParser xpp) {
		return new Option();
	}

	/**
	 * Copies each attribute of the current element into a map keyed by its name, so <UpdateInfo
	 * appid="7" fid="3"> gives {appid=7, fid=3}; off a start tag getAttributeCount returns -1, and
	 * the map comes back empty.
	 */
	protected Map<String, String> parseMapByPull(XmlPullParser xpp) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < xpp.getAttributeCount(); i++) {
			map.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
		}
		return map;
	}
}
