/*
 * Fetches an XML document from a URL with an HTTP GET and turns it into a LocalProxyInfo by
 * walking pull-parser events. ParseUrl delegates to ParseUrlByPull, which opens the stream, hands
 * a UTF-8 parser to ParseByPull, and passes the stream to closeInputStream in finally. Any
 * exception is only printed and yields null. ParseByPull creates the object when it meets the info
 * element, then fills one field for each recognised child element from that element's text.
 */
package com.mirono.android.client.UpAndAu.model.parser;

import android.util.Xml;

import com.mirono.android.client.UpAndAu.model.LocalProxyInfo;
import com.mirono.android.client.UpAndAu.util.HttpUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocalProxyInfoParser extends CommonParser {

	public LocalProxyInfo ParseUrl(String url) {
		return ParseUrlByPull(url);
	}

	/**
	 * Returns null when the request, the parser setup or the parsing throws, because the exception
	 * is only printed and localProxyInfo keeps its initial value.
	 */
	public LocalProxyInfo ParseUrlByPull(String url) {
		LocalProxyInfo localProxyInfo = null;
		HttpUtil httpUtil = new HttpUtil();
		InputStream is = null;
		try {
			is = httpUtil.doGet(url, null, 2000, 5000, null);
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(is, "utf-8");
			localProxyInfo = ParseByPull(xpp);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpUtil.closeInputStream(is);
		}
		return localProxyInfo;
	}

	private LocalProxyInfo ParseByPull(XmlPullParser xpp) {

		LocalProxyInfo info = null;

		try {
			int evtType = xpp.getEventType();
			// Only handed out once the whole document has been parsed
			LocalProxyInfo proxyInfo = null;

			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG: {
					String nodeString = xpp.getName();
					// A root element with any name other than info ends parsing at once; info is
					// still null at this point, so the caller gets null.
					if (!("info".equals(nodeString))
							&& (xpp.getDepth() == 1)) {
						return info;
					} else if ("info".equals(nodeString)) {

						// An info element at any depth starts a fresh object, dropping any fields
						// gathered before it.
						proxyInfo = new LocalProxyInfo();

					} else if ("version".equals(nodeString)) {
						// nextText reads the element's text and moves to its end tag, so the next
						// call to next continues after this element.
						proxyInfo.setVersion(xpp.nextText());
					} else if ("build_time".equals(nodeString)) {
						proxyInfo.setBuildVersion(xpp.nextText());
					} else if ("vlive_version".equals(nodeString)) {
						proxyInfo.setVliveVersion(xpp.nextText());
					} else if ("bufratio".equals(nodeString)) {
						proxyInfo.setBufratio(xpp.nextText());
					} else if ("downspeed".equals(nodeString)) {
						proxyInfo.setDownspeed(xpp.nextText());
					} else if ("vooletv_version".equals(nodeString)) {
						proxyInfo.setVooletvVersion(xpp.nextText());
					} else if ("agent_version".equals(nodeString)) {
						proxyInfo.setAgentVersion(xpp.nextText());
					} else if ("realtime_speed".equals(nodeString)) {
						proxyInfo.setRealtimeSpeed(xpp.nextText());
					} else if ("average_speed".equals(nodeString)) {
						proxyInfo.setAverageSpeed(xpp.nextText());
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					String nodeString = xpp.getName();
					break;
				}
				default:
					break;
				}
				evtType = xpp.next();
			}
			info = proxyInfo;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
