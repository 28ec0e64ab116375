/*
 * Turns an XML ad response into an AdInfo tree: AdInfo holds AdPos entries, each AdPos holds
 * MediaInfo entries, and a MediaInfo may carry an InnerPos with InnerMedia entries. Parsing is one
 * forward pass over a single pull parser handed down from method to method. Each nested method is
 * entered with the parser on its element's start tag and returns with it on that element's end
 * tag, so the caller's next() steps past the whole subtree. Elements are matched by name only,
 * attributes become string fields unchanged, and unknown elements are skipped.
 */
package com.mirono.adsdk.core.v140.parser;

import com.mirono.adsdk.core.model.AdInfo;
import com.mirono.adsdk.core.model.AdPos;
import com.mirono.adsdk.core.model.InnerMedia;
import com.mirono.adsdk.core.model.InnerPos;
import com.mirono.adsdk.core.model.MediaInfo;
import com.mirono.adsdk.core.util.Lg;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * "广告信息解析器"
 * 
 */
public class AdInfoParser extends AbstractParser {
	public AdInfoParser() {
	}

	/**
	 * Returns null when the parser throws XmlPullParserException or IOException, because adInfo is
	 * only assigned after doParseAdInfo returns; the stack trace is printed and any partly built
	 * tree is dropped.
	 */
	@Override
	public AdInfo parse(String rsp) {
		AdInfo adInfo = null;
		try {
			XmlPullParser parser = super.getPullParser(rsp);
			adInfo = doParseAdInfo(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return adInfo;
	}

	/**
	 * "解析数据，封装AdInfo"
	 * 
	 * @param parser
	 * @return AdInfo
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private AdInfo doParseAdInfo(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int eventType = parser.getEventType();
		// Stays null until an adinfo start tag is seen, so a response without that element yields
		// null.
		AdInfo adInfo = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				Lg.i("AdInfo parse document start...");
				break;
			case XmlPullParser.START_TAG:
				String startTag = parser.getName();
				if ("adinfo".equals(startTag)) {
					// A later adinfo element would replace this object and the positions gathered
					// so far; the list is created here so doParseAdPos can append to it.
					adInfo = new AdInfo();
					adInfo.adPosList = new ArrayList<AdPos>();
				} else if ("usercache".equals(startTag)) {
					// nextText reads the element's text and leaves the parser on its end tag, so
					// the next() at the bottom of the loop steps past it.
					String usercache = parser.nextText();
					if (usercache != null) {
						adInfo.usercache = usercache.trim();
					}
				} else if ("reporturl".equals(startTag)) {
					String reporturl = parser.nextText();
					if (reporturl != null) {
						adInfo.reporturl = reporturl.trim();
					}
				} else if ("adpos".equals(startTag)) {
					// The parser still sits on the adpos start tag here, and doParseAdPos consumes
					// everything up to the matching end tag.
					doParseAdPos(adInfo, parser);
				}
				break;
			}
			eventType = parser.next();
		}
		Lg.i("AdInfo parse document end...");
		return adInfo;
	}

	/**
	 * "执行AdPos的解析操作"
	 * 
	 * @param parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private void doParseAdPos(AdInfo adInfo, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// When adInfo is null the parser is left on the adpos start tag, so the outer loop goes on
		// to read the adpos children as ordinary tags.
		if (adInfo != null) {
			int eventType = parser.getEventType();
			AdPos adPos = null;
			// The first pass sees the adpos start tag itself, because the caller did not advance
			// the parser before the call.
			while (!(eventType == XmlPullParser.END_TAG && "adpos"
					.equals(parser.getName()))) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String startTag = parser.getName();
					if ("adpos".equals(startTag)) {
						adPos = new AdPos();
						adPos.pos = parser.getAttributeValue(null, "pos");
						adPos.starttime = parser.getAttributeValue(null,
								"starttime");
						adPos.alllength = parser.getAttributeValue(null,
								"alllength");
					} else if ("mediainfo".equals(startTag)) {
						// The list is made lazily, so an adpos with no mediainfo keeps a null list
						// rather than an empty one.
						if (adPos.mediaInfoList == null) {
							adPos.mediaInfoList = new ArrayList<MediaInfo>();
						}
						doParseMediaInfo(adPos, parser);
					}
					break;
				}
				eventType = parser.next();
			}
			// The AdPos is appended only after its whole subtree is read, so list order follows
			// document order.
			if (adPos != null) {
				adInfo.adPosList.add(adPos);
			}
		} else {
			Lg.e("dpParseAdPos/object adInfo is null !");
		}
	}

	/**
	 * "执行MediaInfo的解析操作"
	 * 
	 * @param parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private void doParseMediaInfo(AdPos adPos, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if (adPos != null) {
			int eventType = parser.getEventType();
			MediaInfo mediaInfo = null;
			// Same pattern as doParseAdPos: the first pass reads the mediainfo attributes, and the
			// loop ends on the mediainfo end tag.
			while (!(eventType == XmlPullParser.END_TAG && "mediainfo"
					.equals(parser.getName()))) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String startTag = parser.getName();
					if ("mediainfo".equals(startTag)) {
						mediaInfo = new MediaInfo();
						mediaInfo.type = parser.getAttributeValue(null, "type");
						mediaInfo.length = parser.getAttributeValue(null,
								"length");
						mediaInfo.isinteraction = parser.getAttributeValue(null, "isinteraction");
						mediaInfo.content = parser.getAttributeValue(null, "content");
						mediaInfo.hreflink = parser.getAttributeValue(null, "hreflink");
					} else if ("source".equals(startTag)) {
						// source keeps its raw text, unlike reportvalue, which is trimmed.
						mediaInfo.source = parser.nextText();
					} else if("reportvalue".equals(startTag)){
						String reportvalue = parser.nextText();
						if(reportvalue != null){
							mediaInfo.reportvalue = reportvalue.trim();
						}
					} else if ("innerpos".equals(startTag)) {
						// Each innerpos element gets a fresh InnerPos, so with several innerpos
						// children only the last one is kept.
						mediaInfo.innerPos = new InnerPos();
						doParseInnerPos(mediaInfo.innerPos, parser);
					}
					break;
				}
				eventType = parser.next();
			}
			if (mediaInfo != null) {
				// mediaInfoList was created by doParseAdPos just before this method was called.
				adPos.mediaInfoList.add(mediaInfo);
			}
		} else {
			Lg.e("dpParseAdPos/object adPos is null !");
		}
	}

	/**
	 * "执行InnerPos的解析操作"
	 * 
	 * @param parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private void doParseInnerPos(InnerPos innerPos, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if (innerPos != null) {
			int eventType = parser.getEventType();
			// Nothing is appended here: the InnerPos already belongs to the MediaInfo, and this
			// loop only fills its pos attribute and its InnerMedia list.
			while (!(eventType == XmlPullParser.END_TAG && "innerpos"
					.equals(parser.getName()))) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String startTag = parser.getName();
					if ("innerpos".equals(startTag)) {
						innerPos.pos = parser.getAttributeValue(null, "pos");
					} else if ("innermedia".equals(startTag)) {
						if (innerPos.innerMediaList == null) {
							innerPos.innerMediaList = new ArrayList<InnerMedia>();
						}
						doParseInnerMedia(innerPos, parser);
					}
					break;
				}
				eventType = parser.next();
			}
		} else {
			Lg.e("dpParseAdPos/object innerPos is null !");
		}
	}

	/**
	 * "执行InnerMedia的解析操作"
	 * 
	 * @param parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private void doParseInnerMedia(InnerPos innerPos, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if (innerPos != null) {
			int eventType = parser.getEventType();
			InnerMedia innerMedia = null;
			while (!(eventType == XmlPullParser.END_TAG && "innermedia"
					.equals(parser.getName()))) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String startTag = parser.getName();
					if ("innermedia".equals(startTag)) {
						innerMedia = new InnerMedia();
						innerMedia.width = parser.getAttributeValue(null,
								"width");
						innerMedia.height = parser.getAttributeValue(null,
								"height");
						innerMedia.content = parser.getAttributeValue(null,
								"content");
						innerMedia.mediapos = parser.getAttributeValue(null,
								"mediapos");
						innerMedia.txtpos = parser.getAttributeValue(null,
								"txtpos");
					} else if ("innsersource".equals(startTag)) {
						innerMedia.innsersource = parser.nextText();
					}
					break;
				}
				eventType = parser.next();
			}
			if (innerMedia != null) {
				// innerMediaList was created by doParseInnerPos just before this method was
				// called.
				innerPos.innerMediaList.add(innerMedia);
			}
		} else {
			Lg.e("dpParseAdPos/object innerPos is null !");
		}
	}
}
