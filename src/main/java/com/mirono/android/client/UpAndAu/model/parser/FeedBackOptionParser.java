/*
 * Turns a feedback-options XML document, read from a file, a URL or a caller's stream, into a
 * FeedBackOptionInfo holding a DataResult and a list of Option entries. The public entry points
 * only open the source as a UTF-8 pull parser and delegate to the private ParseByPull. Its single
 * pass keeps the current DataResult, Option and option list in local variables and moves each into
 * the result when that element's end tag arrives. The root element must be FeedBack; otherwise, or
 * on a parse or I/O error, the result is null.
 */
package com.mirono.android.client.UpAndAu.model.parser;

import android.util.Xml;

import com.mirono.android.client.UpAndAu.model.DataResult;
import com.mirono.android.client.UpAndAu.model.FeedBackOptionInfo;
import com.mirono.android.client.UpAndAu.model.Option;
import com.mirono.android.client.UpAndAu.util.HttpUtil;
import com.mirono.android.client.UpAndAu.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析反馈选项 model
 */
public class FeedBackOptionParser extends CommonParser {

	public FeedBackOptionInfo ParseFile(File file) {
		FeedBackOptionInfo feedbackoptioninfo = null;
		feedbackoptioninfo = ParseFileByPull(file);
		return feedbackoptioninfo;
	}

	public FeedBackOptionInfo ParseUrl(String url) {
		FeedBackOptionInfo feedbackoptioninfo = null;
		feedbackoptioninfo = ParseUrlByPull(url);
		return feedbackoptioninfo;
	}

	/**
	 * A missing or unreadable file is caught as an IOException and yields null. The finally closes
	 * the stream in every case.
	 */
	public FeedBackOptionInfo ParseFileByPull(File file) {
		FeedBackOptionInfo feedbackoptioninfo = null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(in, "utf-8");
			feedbackoptioninfo = ParseByPull(xmlPullParser);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			feedbackoptioninfo = null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			feedbackoptioninfo = null;
		} finally {
			new HttpUtil().closeInputStream(in);
		}
		return feedbackoptioninfo;
	}

	/**
	 * Only XmlPullParserException is caught here. Other exceptions propagate after the stream is
	 * closed.
	 */
	public FeedBackOptionInfo ParseUrlByPull(String urlStr) {
		InputStream is = null;
		HttpUtil httpUtil = new HttpUtil();
		try {
			is = httpUtil.doGet(urlStr, null, -1, -1, null);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			FeedBackOptionInfo feedbackoptioninfo = ParseByPull(xmlPullParser);
			return feedbackoptioninfo;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			httpUtil.closeInputStream(is);
		}
		return null;
	}

	/**
	 * The caller's stream is closed in the finally, so it cannot be reused after this call.
	 */
	public FeedBackOptionInfo ParseInByPull(InputStream in) {
		HttpUtil httpUtil = new HttpUtil();
		FeedBackOptionInfo feedbackoptioninfo = null;
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(in, "utf-8");
			feedbackoptioninfo = ParseByPull(xmlPullParser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			httpUtil.closeInputStream(in);
		}
		return feedbackoptioninfo;
	}

	private FeedBackOptionInfo ParseByPull(XmlPullParser xmlPullParser) {
		FeedBackOptionInfo feedbackoptioninfo = null;
		// feedoptioninfo is filled as parsing proceeds, while feedbackoptioninfo stays null until
		// the loop reaches END_DOCUMENT. An early return or an exception therefore yields null
		// rather than a partly built object.
		FeedBackOptionInfo feedoptioninfo = new FeedBackOptionInfo();
		DataResult dataresult = null;
		Option option = null;
		ArrayList<Option> feedbackoption = null;
		try {
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if (!"FeedBack".equals(tagName)
							&& (xmlPullParser.getDepth() == 1)) {
						// feedbackoptioninfo is still null at this point, so a root other than
						// FeedBack returns null.
						return feedbackoptioninfo;
					}
					if (!"FeedBack".equals(tagName)) {
						if ("DataResult".equals(tagName)) {
							dataresult = parseDataResultByPull(xmlPullParser);
						} else if ("ResultText".equals(tagName)) {
							// Expects an earlier DataResult start tag so that dataresult is set.
							dataresult.resultText = xmlPullParser.nextText();
						} else if ("OptionArray".equals(tagName)) {
							// Options are collected into this list, so any Option end tag needs an
							// OptionArray start tag before it.
							feedbackoption = new ArrayList<Option>();
						} else if ("Option".equals(tagName)) {
							option = parseOptionByPull(xmlPullParser);
						} else if ("OptionText".equals(tagName)) {
							String opt = xmlPullParser.nextText();
							// When StringUtil.isNotNull rejects the text, the option gets an empty
							// string. Otherwise the text is trimmed, so "  Slow  " becomes "Slow".
							String textopt = StringUtil.isNotNull(opt) ? opt
									.trim() : "";
							option.text = textopt;

						}
					}
					break;
				case XmlPullParser.END_TAG:
					String tag1 = xmlPullParser.getName();
					if ("Option".equals(tag1)) {
						// The option is added at its end tag, after its OptionText has set the
						// text.
						feedbackoption.add(option);
					} else if ("OptionArray".equals(tag1)) {
						// The list is attached once, when OptionArray closes, and holds every
						// option added before that point.
						feedoptioninfo.optionArray = feedbackoption;
					} else if ("DataResult".equals(tag1)) {
						feedoptioninfo.dataResult = dataresult;
					}

					break;
				}
				eventType = xmlPullParser.next();
			}
			feedbackoptioninfo = feedoptioninfo;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return feedbackoptioninfo;
	}

}
