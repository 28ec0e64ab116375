/*
 * Reads a resume-play response in the root/resumeinfo XML layout into a ResumePlay. The list is
 * created and attached to the result at the document start, so entries added later in parse show
 * up in it directly. A root element creates the DataResult, which the result and error children
 * fill from their text, and the end of root attaches it. Each resumeinfo element gives one
 * ResumeInfo from its sid and playtime attributes, added at its end tag; contentFileId and
 * deviceType stay null in this layout.
 */
package com.mirono.epg.corelib.model.transscreen;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResumePlayNewParser extends BaseParser {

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
				// A resultCode attribute on root is overwritten by the text of a later result
				// element.
				if ("root".equals(name)) {
					dataResult = new DataResult();
					for (int i = 0; i < xpp.getAttributeCount(); i++) {
						if ("resultCode".equals(xpp.getAttributeName(i))) {
							dataResult.setResultCode(xpp.getAttributeValue(i));
						}
					}
				} else if ("result".equals(name)) {
					// result and error elements that come before any root are dropped, because
					// dataResult is still null then.
					if (dataResult != null) {
						dataResult.setResultCode(xpp.nextText());
					}
				} else if ("error".equals(name)) {
					if (dataResult != null) {
						dataResult.setResultText(xpp.nextText());
					}
				} else if ("resumeinfo".equals(name)) {
					resumeInfo = new ResumePlay.ResumeInfo();
					for (int i = 0; i < xpp.getAttributeCount(); i++) {
						if ("sid".equals(xpp.getAttributeName(i))) {
							resumeInfo.setContentIndex(xpp.getAttributeValue(i));
						} else if ("playtime".equals(xpp.getAttributeName(i))) {
							resumeInfo.setPlayProgress(xpp.getAttributeValue(i));
						}
					}
				}

				break;
			case XmlPullParser.END_TAG:
				if ("root".equals(xpp.getName())) {
					if (dataResult != null) {
						info.setDataResult(dataResult);
					}
				} else if ("resumeinfo".equals(xpp.getName())) {
					// Entries are appended in document order.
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
