/*
 * Reads a Help XML document from a file, a URL or a caller's stream and builds a HelpInfo. All
 * three sources become a UTF-8 XmlPullParser that feeds the private ParseByPull. That method
 * creates the HelpInfo from the root element's attributes, sets its introduction, and attaches a
 * DataResult once that element closes. A root other than Help, or any parse or I/O error, produces
 * null.
 */
package com.mirono.android.client.UpAndAu.model.parser;

import android.util.Xml;

import com.mirono.android.client.UpAndAu.model.DataResult;
import com.mirono.android.client.UpAndAu.model.HelpInfo;
import com.mirono.android.client.UpAndAu.util.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HelpInfoParser extends CommonParser{

	/**
	 * A null result covers an unreadable file, malformed XML and a document whose root is not
	 * Help.
	 */
	public HelpInfo ParseFile(File file){
		HelpInfo helpinfo = null;	
		helpinfo = ParseFileByPull(file);
		return helpinfo;
	}

	public HelpInfo ParseUrl(String url){
		HelpInfo helpinfo = null;
		helpinfo =  ParseUrlByPull(url);
		return helpinfo;
	}
		
	/**
	 * A missing file raises FileNotFoundException, an IOException, which leads to null. The stream
	 * is closed in the finally either way.
	 */
	public HelpInfo ParseFileByPull(File file){
		HelpInfo helpinfo = null;	
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(in, "utf-8");
			helpinfo = ParseByPull(xmlPullParser);
			in.close();	
		} catch (IOException e) {
			e.printStackTrace();
			helpinfo = null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			helpinfo = null;
		} finally {
			new HttpUtil().closeInputStream(in);
		}	
		return helpinfo;
	}

	/**
	 * Only XmlPullParserException is handled. Other exceptions pass to the caller once the finally
	 * closes the stream.
	 */
	public HelpInfo ParseUrlByPull(String urlStr){	
		InputStream is = null;
		HttpUtil httpUtil = new HttpUtil();
		try {
			is = httpUtil.doGet(urlStr,null,-1,-1,null);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			HelpInfo helpinfo = ParseByPull(xmlPullParser);
			return helpinfo;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}finally{
			httpUtil.closeInputStream(is);
		}
		return null;
	}

	/**
	 * The stream belongs to this method once passed in, because the finally closes it.
	 */
	public HelpInfo ParseInByPull(InputStream in){
		HttpUtil httpUtil = new HttpUtil();
		HelpInfo helpinfo = null;
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(in, "utf-8");
			helpinfo = ParseByPull(xmlPullParser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}finally{
			httpUtil.closeInputStream(in);
		}
		return helpinfo;
	}

	private HelpInfo ParseByPull(XmlPullParser xmlPullParser) {
		HelpInfo helpinfo = null;
		DataResult dataresult = null;
		try {
			int eventType = xmlPullParser.getEventType();
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		        switch (eventType) {
		        case XmlPullParser.START_DOCUMENT:
		            break;
		        case XmlPullParser.START_TAG:
		        	String tagName = xmlPullParser.getName();					
					
					// Depth 1 is the root element, so any other root name ends parsing with null
					// before anything is built.
					if(!"Help".equals(tagName)&&(xmlPullParser.getDepth()==1))
					{
						return null;
					}
					if ("Help".equals(tagName)) 
					{
						
						helpinfo = parseHelpAttrsByPull(xmlPullParser);	
					}
					else if("DataResult".equals(tagName))
					{
						dataresult = parseDataResultByPull(xmlPullParser);
					}
					else if("ResultText".equals(tagName))
					{
						// Relies on an earlier DataResult start tag having set dataresult.
						// nextText moves the parser to the ResultText end tag.
						dataresult.resultText = xmlPullParser.nextText();
					}
					else if("Introduction".equals(tagName))
					{
						// helpinfo must already exist, which holds only when the Help root came
						// first.
						helpinfo.setIntroduction(xmlPullParser.nextText());
					}


		            break;
		        case XmlPullParser.END_TAG:
		        	tagName = xmlPullParser.getName();
					if("DataResult".equals(tagName))
					{
						// Attaching on the end tag ensures a nested ResultText has already been
						// stored in dataresult.
						helpinfo.setDataResult(dataresult);
					}
		            break;
		        default:
		            break;
		        }
		        eventType = xmlPullParser.next();
		    }		
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			helpinfo = null;
		} catch (IOException e) {
			e.printStackTrace();
			helpinfo = null;
		}
		return helpinfo;
	}

}
