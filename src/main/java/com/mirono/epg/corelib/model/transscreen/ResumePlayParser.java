/*
 * Reads a resume-play response in the DataResult/ResumeInfo XML layout into a ResumePlay. At the
 * document start the result and its list are created and linked, so each ResumeInfo added during
 * parse is visible through getResumePlay. DataResult takes its code from an attribute and its text
 * from a ResultText child, and it is attached when its element ends. Each ResumeInfo element
 * yields one entry built from four attributes and is added at its end tag. getResumePlay returns
 * null until a document start has been parsed.
 */
package com.mirono.epg.corelib.model.transscreen;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResumePlayParser extends BaseParser {

	private ResumePlay info;
	private ResumePlay.ResumeInfo resumeInfo;
	private List resumeInfoList;
	private DataResult dataResult;

	public ResumePlay getResumePlay() {
		return info;
	}

	@Override
	public void parse(XmlPullParser xpp) throws IOException,
			XmlPullParserException {
		int event = xpp.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				info = new ResumePlay();
				resumeInfoList = new ArrayList();
				info.setResumeInfoList(resumeInfoList);
				break;
			case XmlPullParser.START_TAG:
				String name = xpp.getName();
				// A new DataResult replaces any earlier one, and each DataResult end tag sets it
				// again, so with several elements the last one wins.
				if ("DataResult".equals(name)) {
					dataResult = new DataResult();
					for (int i = 0; i < xpp.getAttributeCount(); i++) {
						if ("resultCode".equals(xpp.getAttributeName(i))) {
							dataResult.setResultCode(xpp.getAttributeValue(i));
						}
					}
				} else if ("ResultText".equals(name)) {
					// ResultText is ignored if it comes before any DataResult, since nothing has
					// been created to hold it yet.
					if (dataResult != null) {
						dataResult.setResultText(xpp.nextText());
					}
				} else if ("ResumeInfo".equals(name)) {
					resumeInfo = new ResumePlay.ResumeInfo();
					// Each attribute is matched by name; absent ones leave their field null.
					for (int i = 0; i < xpp.getAttributeCount(); i++) {
						if ("contentFileId".equals(xpp.getAttributeName(i))) {
							resumeInfo
									.setContentFileId(xpp.getAttributeValue(i));
						} else if ("contentIndex"
								.equals(xpp.getAttributeName(i))) {
							resumeInfo.setContentIndex(xpp.getAttributeValue(i));
						} else if ("playProgress"
								.equals(xpp.getAttributeName(i))) {
							resumeInfo.setPlayProgress(xpp.getAttributeValue(i));
						} else if ("deviceType"
								.equals(xpp.getAttributeName(i))) {							
							resumeInfo.setDeviceType(xpp.getAttributeValue(i));
						}
					}
				}

				break;
			case XmlPullParser.END_TAG:
				if ("DataResult".equals(xpp.getName())) {
					if (dataResult != null) {
						info.setDataResult(dataResult);
					}
				} else if ("ResumeInfo".equals(xpp.getName())) {
					if (resumeInfo != null) {
						resumeInfoList.add(resumeInfo);
					}
				}
				break;
			}
			event = xpp.next();
		}
	}

}
