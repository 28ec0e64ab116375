/*
 * Receives parsed results either as text or as an XmlPullParser.
 */
package com.live.util;

import org.xmlpull.v1.XmlPullParser;

public interface XmlCallback
{

	public abstract void onText(String s);

	public abstract void onXml(XmlPullParser xmlpullparser);
}
