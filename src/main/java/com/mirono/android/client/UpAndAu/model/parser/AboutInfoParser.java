/*
 * Reads an About XML document from a file, a URL or a caller's stream and turns it into an
 * AboutInfo. Each public entry point opens its source as a UTF-8 XmlPullParser and passes it to
 * the private ParseByPull loop. That loop walks the events once. It builds the AboutInfo from the
 * root element, sets its introduction text, and attaches a DataResult when that element closes. A
 * parse or I/O error, or a root element other than About, comes back as null.
 */
package com.mirono.android.client.UpAndAu.model.parser;

import android.util.Xml;

import com.mirono.android.client.UpAndAu.model.AboutInfo;
import com.mirono.android.client.UpAndAu.model.DataResult;
import com.mirono.android.client.UpAndAu.util.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AboutInfoParser extends CommonParser{

	/**
	 * A null result means the file could not be opened or read, or it did not hold an About
	 * document.
	 */
	public AboutInfo ParseFile(File file){
		AboutInfo aboutinfo = null;	
		aboutinfo = ParseFileByPull(file);
		return aboutinfo;
	}

	public AboutInfo ParseUrl(String url){
		AboutInfo aboutinfo = null;
		aboutinfo =  ParseUrlByPull(url);
		return aboutinfo;
	}
		
	/**
	 * A missing file throws FileNotFoundException, which is an IOException, so it lands in the
	 * first catch and yields null. The finally passes the stream to HttpUtil to be closed whether
	 * parsing succeeded or not.
	 */
	public AboutInfo ParseFileByPull(File file){
		AboutInfo aboutinfo = null;	
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(in, "utf-8");
			aboutinfo = ParseByPull(xmlPullParser);
			in.close();	
		} catch (IOException e) {
			e.printStackTrace();
			aboutinfo = null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			aboutinfo = null;
		} finally {
			new HttpUtil().closeInputStream(in);
		}	
		return aboutinfo;
	}

	/**
	 * Only XmlPullParserException is caught here. Anything else propagates to the caller, after
	 * the finally has closed the stream.
	 */
	public AboutInfo ParseUrlByPull(String urlStr){	
		InputStream is = null;
		HttpUtil httpUtil = new HttpUtil();
		try {
			is = httpUtil.doGet(urlStr,null,-1,-1,null);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			AboutInfo aboutinfo = ParseByPull(xmlPullParser);
			return aboutinfo;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}finally{
			httpUtil.closeInputStream(is);
		}
		return null;
	}

	/**
	 * The stream is closed in the finally, so the caller hands it over and must not read from it
	 * afterwards.
	 */
	public AboutInfo ParseInByPull(InputStream in){
		HttpUtil httpUtil = new HttpUtil();
		AboutInfo aboutinfo = null;
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(in, "utf-8");
			aboutinfo = ParseByPull(xmlPullParser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}finally{
			httpUtil.closeInputStream(in);
		}
		return aboutinfo;
	}

	private AboutInfo ParseByPull(XmlPullParser xmlPullParser) {
		AboutInfo aboutinfo = null;
		DataResult dataresult = null;
		try {
			int eventType = xmlPullParser.getEventType();
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		        switch (eventType) {
		        case XmlPullParser.START_DOCUMENT:
		            break;
		        case XmlPullParser.START_TAG:
		        	String tagName = xmlPullParser.getName();	
					// getDepth is 1 only for the root element, so a document whose root is not
					// About stops at once with null.
					if(!"About".equals(tagName)&&(xmlPullParser.getDepth()==1))
					{
						return null;
					}		
					
					if ("About".equals(tagName)) 
					{						
						aboutinfo = parseAboutAttrsByPull(xmlPullParser);	
					}
					else if("DataResult".equals(tagName))
					{
						dataresult = parseDataResultByPull(xmlPullParser);
					}
					else if("ResultText".equals(tagName))
					{
						// Expects an earlier DataResult start tag so that dataresult is already
						// set. nextText leaves the parser on the ResultText end tag, which the
						// next() at the bottom of the loop then steps past.
						dataresult.resultText = xmlPullParser.nextText();
					}
					else if("Introduction".equals(tagName))
					{
						// Relies on the About root having set aboutinfo before any Introduction
						// element.
						aboutinfo.setIntroduction(xmlPullParser.nextText());
					}

		            break;
		        case XmlPullParser.END_TAG:
		        	tagName = xmlPullParser.getName();
					if("DataResult".equals(tagName))
					{
						// The DataResult is attached only when its element closes, by which time a
						// nested ResultText has filled it.
						aboutinfo.setDataResult(dataresult);
					}
		            break;
		        default:
		            break;
		        }
		        eventType = xmlPullParser.next();
		    }		
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			aboutinfo = null;
		} catch (IOException e) {
			e.printStackTrace();
			aboutinfo = null;
		}
		return aboutinfo;
	}

}
