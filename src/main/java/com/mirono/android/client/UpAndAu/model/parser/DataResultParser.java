/*
 * Fetches or reads an XML response and extracts a DataResult from it. Both entry points set up a
 * UTF-8 pull parser and call the public ParseByPull, which other code may also call with a parser
 * of its own. No root element name is checked here, and errors come back as null.
 */
package com.mirono.android.client.UpAndAu.model.parser;

import android.util.Xml;

import com.mirono.android.client.UpAndAu.model.DataResult;
import com.mirono.android.client.UpAndAu.util.HttpUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DataResultParser extends CommonParser{

	public DataResult ParseUrl(String url) {
		DataResult dataResult = null;

		dataResult = ParseUrlByPull(url);

		return dataResult;
	}

	/**
	 * Only XmlPullParserException is caught. Other exceptions reach the caller after the finally
	 * closes the stream.
	 */
	public DataResult ParseUrlByPull(String urlStr){	
		InputStream is = null;
		HttpUtil httpUtil = new HttpUtil();
		DataResult dataresult = null;
		try {
			is = httpUtil.doGet(urlStr,null,-1,-1,null);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			dataresult = ParseByPull(xmlPullParser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}finally{
			httpUtil.closeInputStream(is);
		}
		return dataresult;
	}


	/**
	 * The finally closes the stream even when parsing throws. The broad Exception catch also turns
	 * runtime errors into a null result.
	 */
	public DataResult ParseInputStreamByPull(InputStream in) {
		DataResult dataresult = null;
		try{
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(in, "utf-8");
			dataresult = ParseByPull(xmlPullParser);
			in.close();	
		}  catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			dataresult = null;
		} catch (Exception e) {
			e.printStackTrace();
			dataresult = null;
		}finally{
			if(in!=null){
				try{
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return dataresult;
	}


	// 解析并读取 DataResult 返回实体
	public DataResult ParseByPull(XmlPullParser xmlPullParser) {
		// Starting from an empty DataResult means a document with no DataResult element returns
		// that empty object rather than null. A DataResult start tag replaces it with what
		// parseDataResultByPull builds.
		DataResult dataresult = new DataResult();
		try {
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if ("DataResult".equals(tagName)) {
						dataresult = parseDataResultByPull(xmlPullParser);
					} else if ("ResultText".equals(tagName)) {
						// The text goes into whichever DataResult is current, so a ResultText
						// after a DataResult element fills that one.
						dataresult.resultText = xmlPullParser.nextText();
					} 
					break;
				case XmlPullParser.END_TAG:
					xmlPullParser.getName();
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			dataresult = null;
		} catch (IOException e) {
			e.printStackTrace();
			dataresult = null;
		} catch (Exception e) {
			e.printStackTrace();
			dataresult = null;
		}
		return dataresult;
	}

}
