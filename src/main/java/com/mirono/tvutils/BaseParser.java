/*
 * Fetches XML by GET or POST through NetUtil and wraps the stream in a namespace-aware UTF-8 pull
 * parser. It then hands the parser to the subclass's parse method before returning.
 */
package com.mirono.tvutils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class BaseParser {

	private InputStream stream = null;

	public void setUrl(String pageUrl) throws IOException,
			XmlPullParserException {

		stream = NetUtil.connectServer(pageUrl, 2, 5, 20);
		// A null stream skips parsing silently, and no exception signals it.
		if (stream != null)
			setInputStream(stream);

	}

	public void postUrl(String pageUrl, String params) throws IOException,
			XmlPullParserException {
		stream = NetUtil.doPost(pageUrl, params);
		if (stream != null)
			setInputStream(stream);

	}

	/**
	 * Returns the last stream fetched by setUrl or postUrl. Streams passed directly to
	 * setInputStream are not stored here.
	 */
	public InputStream getStream() {
		return stream;
	}

	public void setInputStream(InputStream inStream) throws IOException,
			XmlPullParserException {

		if (inStream != null) {
			XmlPullParserFactory pullFactory = XmlPullParserFactory
					.newInstance();
			pullFactory.setNamespaceAware(true);

			XmlPullParser parser = pullFactory.newPullParser();
			parser.setInput(inStream, "UTF-8");

			parse(parser);
		}
	}

	public abstract void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException;

}
