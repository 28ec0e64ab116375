/*
 * Callbacks that receive a successful movie update as an XML parser, or an error.
 */
package com.privinor.util;

import org.xmlpull.v1.XmlPullParser;

public interface GoLiveInterface {
	public void onMoviesUpdateSuccess(XmlPullParser parser);

	public void onMoviesUpdateError(String error);
}
