/*
 * Builds the XML text of the statistics reports: player and player-exception lists, terminal info,
 * and the config report. Each builder first renders its own Body fragments. messageArray then
 * wraps those fragments in the shared declaration, MessageArray, Header and Array envelope. Both
 * attribute values and body text go through escape, and attr drops null values, so a report
 * carries only the fields that were set.
 */
package com.mirono.statistics.util;

import com.mirono.statistics.bean.HeaderBean;
import com.mirono.statistics.bean.PlayerMessageArrayBean;
import com.mirono.statistics.bean.PlayerMessageBean;
import com.mirono.statistics.bean.TerminalInfoMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics messages as the server takes them:
 * &lt;MessageArray count="n"&gt;&lt;Header .../&gt;&lt;Array&gt;&lt;Message type="..."&gt;&lt;Body&gt;...&lt;/Body&gt;&lt;/Message&gt;...&lt;/Array&gt;&lt;/MessageArray&gt;.
 * Values go in attributes; an attribute whose value is null is left out.
 */
public class StringXMLUtil {

	public static String createPlayerXml(PlayerMessageArrayBean bean) {
		return createPlayerXml(bean, "player");
	}

	public static String createPlayerExceptionXml(PlayerMessageArrayBean bean) {
		return createPlayerXml(bean, "playerexception");
	}

	/**
	 * Each list element becomes one self-closing info body. Every element must be a
	 * PlayerMessageBean or the cast fails. The type word is written on every Message.
	 */
	private static String createPlayerXml(PlayerMessageArrayBean bean, String type) {
		List<String> bodies = new ArrayList<String>();
		for (Object o : bean.getPlayerMessageBeanList()) {
			PlayerMessageBean m = (PlayerMessageBean) o;
			StringBuilder info = new StringBuilder("<info");
			attr(info, "action", m.getAction());
			attr(info, "fid", m.getFid());
			attr(info, "playtime", m.getPlaytime());
			attr(info, "seektime", m.getSeektime());
			attr(info, "sessionid", m.getSessionid());
			attr(info, "videoname", m.getVideoName());
			attr(info, "errcode", m.getErrcode());
			attr(info, "info", m.getInfo());
			bodies.add(info.append("/>").toString());
		}
		HeaderBean header = bean.getHeaderBean();
		// count comes from bean.getCount(), not from the number of bodies built. A null header
		// gives a bare Header with no version attribute.
		return messageArray(header, header == null ? null : header.getVersion(), type, bean.getCount(), bodies);
	}

	/**
	 * The AppinfoReport message; headerBean may be null, then the Header holds only the version.
	 */
	public static String createTerminalInfoXml(TerminalInfoMessageBean bean, HeaderBean headerBean,
			String apkStartType, String upgradeVersion, String terminaLogVersion, String version) {
		StringBuilder info = new StringBuilder("<info");
		attr(info, "hid", bean.getHid());
		attr(info, "oemid", bean.getOemid());
		attr(info, "uid", bean.getUid());
		attr(info, "vooleauth", bean.getVooleauth());
		attr(info, "authcompile", bean.getAuthcompile());
		attr(info, "vooleagent", bean.getVooleagent());
		attr(info, "agentcompile", bean.getAgentcompile());
		attr(info, "agentlibs", bean.getAgentlibs());
		attr(info, "apkstarttype", apkStartType);
		attr(info, "upgradeversion", upgradeVersion);
		attr(info, "terminallogversion", terminaLogVersion);
		List<String> bodies = new ArrayList<String>();
		bodies.add(info.append("/>").toString());
		// There is always exactly one body here, so count is fixed at 1. version is written even
		// when headerBean is null.
		return messageArray(headerBean, version, "AppinfoReport", 1, bodies);
	}

	/**
	 * The AppconfigReport message: the texts of the app's properties and of voolert.conf.
	 */
	public static String createTerminalInfoBanbenXml(String properties, String voolert) {
		List<String> bodies = new ArrayList<String>();
		// Null texts become empty elements. The raw file contents are escaped so that a less-than
		// sign or ampersand in them cannot break the markup.
		bodies.add("<properties>" + escape(properties == null ? "" : properties) + "</properties><voolert>"
				+ escape(voolert == null ? "" : voolert) + "</voolert>");
		// No header and no version, so the result carries a bare Header.
		return messageArray(null, null, "AppconfigReport", 1, bodies);
	}

	private static String messageArray(HeaderBean header, String version, String type, int count,
			List<String> bodies) {
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='no'?>");
		// For example, count 2 gives MessageArray count="2" followed by the opening of Header,
		// whose attributes are appended next.
		xml.append("<MessageArray count=\"").append(count).append("\"><Header");
		if (header != null) {
			attr(xml, "hid", header.getHid());
			attr(xml, "oemid", header.getOemid());
			attr(xml, "uid", header.getUid());
			attr(xml, "appid", header.getAppId());
			attr(xml, "appversion", header.getAppVersion());
			attr(xml, "packagename", header.getPackageName());
		}
		// Written after the header fields and independently of them, so createTerminalInfoXml can
		// pass a version with a null header.
		attr(xml, "version", version);
		xml.append("/><Array>");
		for (String body : bodies) {
			// type is appended as it stands, not escaped. Every caller in this file passes a fixed
			// word.
			xml.append("<Message type=\"").append(type).append("\"><Body>").append(body).append("</Body></Message>");
		}
		return xml.append("</Array></MessageArray>").toString();
	}

	private static void attr(StringBuilder xml, String name, String value) {
		if (value != null) {
			// Attribute values sit in double quotes, which is why escape turns a double quote into
			// &quot;. Single quotes are left alone.
			xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
		}
	}

	private static String escape(String text) {
		// The ampersand must be replaced first. Otherwise the ampersands of the entities added by
		// the later replacements would become &amp;amp;. For example, a<b becomes a&lt;b.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
