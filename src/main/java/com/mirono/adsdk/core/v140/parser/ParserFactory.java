/*
 * Picks the parser for a model class: PlayInfo and AdInfo map to their own parsers, and any other
 * class yields null.
 */
package com.mirono.adsdk.core.v140.parser;

import com.mirono.adsdk.core.model.AdInfo;
import com.mirono.adsdk.core.model.PlayInfo;

/**
 * "解析器工厂类"
 * 
 */
public class ParserFactory {
	public static AbstractParser generateParser(Class<?> clazz) {
		if (PlayInfo.class.equals(clazz)) {
			return new PlayInfoParser();
		} else if (AdInfo.class.equals(clazz)) {
			return new AdInfoParser();
		}
		return null;
	}
}
