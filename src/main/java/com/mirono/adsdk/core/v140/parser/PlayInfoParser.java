/*
 * Reads an XML play response into a flat PlayInfo. doParse walks every event and hands each start
 * tag to setPropertyByTag, which copies that element's text into the field of the same name.
 * Nesting depth is ignored, so a known tag name anywhere in the document sets its field, and the
 * last occurrence wins.
 */
package com.mirono.adsdk.core.v140.parser;

import com.mirono.adsdk.core.model.PlayInfo;
import com.mirono.adsdk.core.util.Lg;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * "播放信息解析器"
 * 
 */
public class PlayInfoParser extends AbstractParser {
	public PlayInfoParser() {
	}

	/**
	 * Yields null on any XmlPullParserException or IOException, after printing the stack trace.
	 */
	@Override
	public PlayInfo parse(String rsp) {
		PlayInfo playInfo = null;
		try {
			// 初始化xmlPullParser
			XmlPullParser parser = super.getPullParser(rsp);
			playInfo = doParse(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return playInfo;
	}

	/**
	 * "开始解析数据，封装playInfo"
	 * 
	 * @param parser
	 * @return PlayInfo
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private PlayInfo doParse(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		int eventType = parser.getEventType();
		PlayInfo playInfo = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				Lg.i("PlayInfo parse document start...");
				// The object is made at document start rather than at a root tag, so later start
				// tags find a non-null PlayInfo, and the root element itself matches no field.
				playInfo = new PlayInfo();
				break;
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				playInfo = setPropertyByTag(playInfo, tag, parser);
				break;
			}
			eventType = parser.next();
		}
		Lg.i("PlayInfo parse document end...");
		return playInfo;
	}

	/**
	 * "通过tag名字映射到PlayInfo的属性值"
	 * 
	 * @param playInfo
	 *            要执行设值操作的对象
	 * @param tagName
	 *            标签的名字
	 * @return PlayInfo
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private PlayInfo setPropertyByTag(PlayInfo playInfo, String tagName,
			XmlPullParser parser) throws IOException, XmlPullParserException {
		if (playInfo == null) {
			Lg.e("setPropertyByTag/object playInfo is null !");
			return null;
		} else if ("reqno".equals(tagName)) {
			// nextText leaves the parser on the element's end tag; under the XmlPull contract it
			// throws when the element holds child elements, and parse then returns null.
			playInfo.reqno = parser.nextText();
		} else if ("status".equals(tagName)) {
			playInfo.status = parser.nextText();
		} else if ("resultdesc".equals(tagName)) {
			playInfo.resultdesc = parser.nextText();
		} else if ("play_url".equals(tagName)) {
			playInfo.play_url = parser.nextText();
		} else if ("delaydeduct".equals(tagName)) {
			playInfo.delaydeduct = parser.nextText();
		} else if ("delaytime".equals(tagName)) {
			playInfo.delaytime = parser.nextText();
		} else if ("pid".equals(tagName)) {
			playInfo.pid = parser.nextText();
		} else if ("ispay".equals(tagName)) {
			playInfo.ispay = parser.nextText();
		} else if ("isfree".equals(tagName)) {
			playInfo.isfree = parser.nextText();
		} else if ("proto".equals(tagName)) {
			playInfo.proto = parser.nextText();
		} else if ("priview".equals(tagName)) {
			playInfo.priview = parser.nextText();
		} else if ("time".equals(tagName)) {
			playInfo.time = parser.nextText();
		} else if ("stime".equals(tagName)) {
			playInfo.stime = parser.nextText();
		} else if ("etime".equals(tagName)) {
			playInfo.etime = parser.nextText();
		} else if("cdntype".equals(tagName)){
			// The cdntype tag feeds the cdnType field; like every other field it is stored as
			// untrimmed text, and tags not listed leave the object unchanged.
			playInfo.cdnType = parser.nextText();
		}
		return playInfo;
	}
}
