/*
 * Picks a URL, either the caller's URL for the user query or a loopback URL built from a port in
 * ConfigFileBean. It passes that URL to a BaseParser subclass through setUrl and then reads what
 * the parser collected. The user comes from UserParser, and the proxy info from the nested
 * ProxyInfoParser, which fills one Proxy. A missing port and any rewrapped parse error surface as
 * IOException.
 */
package com.mirono.statistics.userinfo;

import com.mirono.epg.ap.User;
import com.mirono.epg.ap.UserParser;
import com.mirono.statistics.bean.ConfigFileBean;
import com.mirono.tvutils.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks the local daemons that voolert.conf names: the auth module for its user (/user) and the
 * proxy for its versions (/info). Each gives null when the daemon does not answer.
 */
public class IndexParse {

	public User parse(String url, ConfigFileBean cfb) throws IOException {
		UserParser parser = new UserParser();
		// A URL given by the caller takes precedence. Otherwise the auth port from cfb is used,
		// and a null cfb or an empty port throws before any request is made.
		read(parser, url != null ? url : local(cfb == null ? null : cfb.getAuthPort(), "/user"));
		return parser.getUser();
	}

	public Proxy parsedaili(ConfigFileBean cfb) throws IOException {
		ProxyInfoParser parser = new ProxyInfoParser();
		read(parser, local(cfb == null ? null : cfb.getProxyPort(), "/info"));
		return parser.proxy;
	}

	private static String local(String port, String path) throws IOException {
		if (port == null || port.length() == 0) {
			throw new IOException("voolert.conf names no port for " + path);
		}
		return "http://127.0.0.1:" + port + path;
	}

	private static void read(BaseParser parser, String url) throws IOException {
		try {
			parser.setUrl(url);
		} catch (XmlPullParserException e) {
			// The parse exception is rewrapped so that callers only need to catch IOException.
			throw new IOException(e);
		}
	}

	/** &lt;info&gt;&lt;version/&gt;&lt;build_time/&gt;&lt;m3u8_version/&gt;...&lt;/info&gt; */
	static class ProxyInfoParser extends BaseParser {
		/**
		 * Stays null unless the reply contains an info element.
		 */
		Proxy proxy;

		@Override
		public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("info".equals(name)) {
					// Each info element starts a fresh Proxy. Child tags that come before any info
					// element are skipped, because proxy is still null.
					proxy = new Proxy();
				} else if (proxy != null && "version".equals(name)) {
					// nextText reads the element's text and leaves the parser on its end tag, so
					// the loop's next() carries on from there.
					proxy.setVersion(parser.nextText());
				} else if (proxy != null && "build_time".equals(name)) {
					proxy.setBuildTime(parser.nextText());
				} else if (proxy != null && "m3u8_version".equals(name)) {
					proxy.setM3u8Version(parser.nextText());
				}
			}
		}
	}
}
