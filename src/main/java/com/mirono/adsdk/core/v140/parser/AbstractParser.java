package com.mirono.adsdk.core.v140.parser;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * "所有解析器的基"
 * 
 */
public abstract class AbstractParser {
	/**
	 * "执行解析操作"
	 * @param rsp 数据源 
	 * @return 数据实体
	 */
	public abstract  Object parse(String rsp);
	
	/**
	 * "获取到XmlPullParser"
	 * @param rsp 一个rsp对象
	 * 以xml描述的文件。
	 * @return PullParser
	 * @throws XmlPullParserException
	 */
	protected XmlPullParser getPullParser(String rsp) throws XmlPullParserException{
		// A new factory and parser are built on every call, so no parser state is shared between
		// parses.
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		// The bytes use the platform default charset but are read as UTF-8, so both must agree for
		// non-ASCII text. A null rsp throws here.
		parser.setInput(new ByteArrayInputStream(rsp.getBytes()), "UTF-8");
		return parser;
	}
}
