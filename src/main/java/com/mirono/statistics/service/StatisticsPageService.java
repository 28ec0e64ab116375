/*
 * Sends page-browsing and user-action events to a statistics endpoint, one HTTP request per event.
 * initBasicData fills a HeaderBean and builds url1 from the endpoint plus device and app query
 * parameters, so it has to run before any event is sent. sendMessage, which the four transfer
 * wrappers call with some fields fixed, numbers each event from a shared static counter and stamps
 * the URL with the current time. It then renders the fields as a JSON object and posts it on a new
 * thread through PageMessageParse.parseNokeep, logging the reply or any exception.
 */
package com.mirono.statistics.service;

import com.mirono.statistics.bean.HeaderBean;
import com.mirono.statistics.parse.PageMessageParse;
import com.mirono.statistics.util.StringPrint;
import com.mirono.statistics.util.StringUtil;

import java.io.IOException;

/**
 * 提供给SDK内部接口 直接发送当前页 用户操作相关事件消息
 */
public class StatisticsPageService {
	/**
	 * Created lazily by getInstance on its first call and reused afterwards.
	 */
	private static StatisticsPageService instance = null;

	/**
	 * Filled by initBasicData with the ids passed in and version "2.5".
	 */
	private HeaderBean headerBean = null;// 消息头
	/**
	 * Base endpoint plus query string; sendMessage builds a new string from it for each event and
	 * leaves this field unchanged.
	 */
	private String url1 = null;// 初始化 统计接口url
	/**
	 * Static, so numbering is shared by the class and runs for the life of the process; it is
	 * incremented before it is read, so the first event gets id 1.
	 */
	public static int messageID = 0;// 消息id 从零开始

	/**
	 * 单例模式 构造函数私有化
	 */
	private StatisticsPageService() {
	}

	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	public static StatisticsPageService getInstance() {
		if (instance == null) {
			instance = new StatisticsPageService();
		}
		return instance;
	}

	/**
	 * 初始化基本的数据 无需频繁调用
	 * 
	 * @param hid
	 *            设备Id
	 * @param oemid
	 *            渠道Id
	 * @param uid
	 *            用户Id
	 * @param appId
	 *            应用id
	 * @param appVersion
	 *            应用版本
	 * @param packageName
	 *            包名
	 * @param url
	 *            访问url
	 * @param maxMsgCount
	 *            上传条数
	 */
	public void initBasicData(String hid, String oemid, String uid,
			String appId, String appVersion, String packageName, String url,
			int maxMsgCount) {
		headerBean = new HeaderBean();
		headerBean.setHid(hid);
		headerBean.setOemid(oemid);
		headerBean.setUid(uid);
		headerBean.setAppId(appId);
		headerBean.setAppVersion(appVersion);
		headerBean.setPackageName(packageName);
		headerBean.setVersion("2.5");
		// Each call resets url1 to the given url before appending, so calling initBasicData again
		// rebuilds the URL instead of appending a second query.
		url1 = url;// 初始化统计接口url

		// Non-blank arguments are trimmed and added in this fixed order, and null or
		// whitespace-only ones are skipped; for example oemid "a", a blank hid and uid "u" give
		// "?oemid=a&uid=u".
		StringBuffer buffer = new StringBuffer();
		if (oemid != null && !"".equals(oemid.trim())) {
			buffer.append("?oemid=" + oemid.trim());
		}
		if (hid != null && !"".equals(hid.trim())) {
			buffer.append("&hid=" + hid.trim());
		}
		if (uid != null && !"".equals(uid.trim())) {
			buffer.append("&uid=" + uid.trim());
		}
		if (packageName != null && !"".equals(packageName.trim())) {
			buffer.append("&packagename=" + packageName.trim());
		}
		if (appVersion != null && !"".equals(appVersion.trim())) {
			buffer.append("&appversion=" + appVersion.trim());
		}
		if (appId != null && !"".equals(appId.trim())) {
			buffer.append("&appid=" + appId.trim());
		}
		// The version and action pairs are appended whatever the other arguments hold.
		buffer.append("&version=2.5");
		url1 += buffer.toString();
		url1 += "&action=EpgReport";
		StringPrint.print("页面统计接口url地址  初始化成功==" + url1);
	}

	/**
	 * 传输信息给页面
	 * 
	 * @param epgid
	 * @param pagetype
	 * @param moduletype
	 * @param focustype
	 * @param focusid
	 * @param pagenum
	 * @param action
	 * @param input
	 * @param input2
	 * @param midlist
	 * @param position
	 * @param did
	 */
	public void sendMessage(String epgid, String pagetype, String moduletype,
			String focustype, String focusid, String pagenum, String action,
			String input, String input2, String midlist, String position,
			String did) {
		// The counter is raised and then read, so successive events get ids 1, 2, 3 and so on,
		// sent as the JSON "id".
		setMessageID();
		String tempId = getMessageID() + "";
		String stamp = getStamp();
		// tempUrl and jsonString are final locals that the thread captures at call time, so a
		// later initBasicData call does not change an event that has already been started.
		final String tempUrl = url1 + "&stamp=" + stamp;
		// lastid is always passed as an empty string.
		final String jsonString = initJson(epgid, tempId, "", pagetype,
				moduletype, focustype, focusid, pagenum, action, input, input2,
				midlist, position, did);
		new Thread() {
			@Override
			public void run() {
				sendMessageJson(tempUrl, jsonString);
			}
		}.start();
	}

	/**
	 * 初始化json结构的字符串
	 * 
	 * @param epgid
	 * @param id
	 * @param lastid
	 * @param pagetype
	 * @param moduletype
	 * @param focustype
	 * @param focusid
	 * @param pagenum
	 * @param action
	 * @param input
	 * @param input2
	 * @param midlist
	 * @param position
	 * @param did
	 * @return
	 */
	private String initJson(String epgid, String id, String lastid,
			String pagetype, String moduletype, String focustype,
			String focusid, String pagenum, String action, String input,
			String input2, String midlist, String position, String did) {
		String epgidJson = "";
		String idJson = "";
		String lastidJson = "";
		String pagetypeJson = "";
		String moduletypeJson = "";
		String focustypeJson = "";
		String focusidJson = "";
		String pagenumJson = "";
		String actionJson = "";
		String inputJson = "";
		String input2Json = "";
		String midlistJson = "";
		String positionJson = "";
		String didJson = "";

		// Each field starts as "" and takes its argument only when StringUtil.isNull returns true
		// for it; otherwise the empty string is sent.
		if (StringUtil.isNull(epgid)) {
			epgidJson = epgid;
		}
		if (StringUtil.isNull(id)) {
			idJson = id;
		}
		if (StringUtil.isNull(lastid)) {
			lastidJson = lastid;
		}
		if (StringUtil.isNull(pagetype)) {
			pagetypeJson = pagetype;
		}
		if (StringUtil.isNull(moduletype)) {
			moduletypeJson = moduletype;
		}
		if (StringUtil.isNull(focustype)) {
			focustypeJson = focustype;
		}
		if (StringUtil.isNull(focusid)) {
			focusidJson = focusid;
		}
		if (StringUtil.isNull(pagenum)) {
			pagenumJson = pagenum;
		}
		if (StringUtil.isNull(action)) {
			actionJson = action;
		}
		if (StringUtil.isNull(input)) {
			inputJson = input;
		}
		if (StringUtil.isNull(input2)) {
			input2Json = input2;
		}
		if (StringUtil.isNull(midlist)) {
			midlistJson = midlist;
		}
		if (StringUtil.isNull(position)) {
			positionJson = position;
		}
		if (StringUtil.isNull(did)) {
			didJson = did;
		}
		// The JSON always has the same shape: type PageBrowsing, name epg, and an epg object with
		// all fourteen keys in this order, every value a quoted string.
		StringBuffer buffer = new StringBuffer();
		buffer.append("{");
		buffer.append("\"type\": \"PageBrowsing\",");
		buffer.append("\"name\": \"epg\",");
		buffer.append("\"epg\": {");
		buffer.append("\"epgid\": \"" + escapeJson(epgidJson) + "\",");
		buffer.append("\"id\": \"" + escapeJson(idJson) + "\",");
		buffer.append("\"lastid\": \"" + escapeJson(lastidJson) + "\",");
		buffer.append("\"pagetype\": \"" + escapeJson(pagetypeJson) + "\",");
		buffer.append("\"moduletype\": \"" + escapeJson(moduletypeJson) + "\",");
		buffer.append("\"focustype\": \"" + escapeJson(focustypeJson) + "\",");
		buffer.append("\"focusid\": \"" + escapeJson(focusidJson) + "\",");
		buffer.append("\"pagenum\": \"" + escapeJson(pagenumJson) + "\",");
		buffer.append("\"action\": \"" + escapeJson(actionJson) + "\",");
		buffer.append("\"input\": \"" + escapeJson(inputJson) + "\",");
		buffer.append("\"input2\": \"" + escapeJson(input2Json) + "\",");
		buffer.append("\"midlist\": \"" + escapeJson(midlistJson) + "\",");
		buffer.append("\"position\": \"" + escapeJson(positionJson) + "\",");
		// The last key has no trailing comma, so the object closes with valid syntax.
		buffer.append("\"did\": \"" + escapeJson(didJson) + "\"");
		buffer.append("}");
		buffer.append("}");
		StringPrint.print("初始化json为 " + buffer.toString());
		return buffer.toString();
	}

	private static String escapeJson(String s) {
		if (s == null) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 获取当前系统毫秒数
	 * 
	 * @return
	 */
	private String getStamp() {

		String stamp = null;
		try {
			// Milliseconds since the epoch as a decimal string, added to each request URL as the
			// stamp parameter.
			stamp = System.currentTimeMillis() + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stamp;

	}

	/**
	 * 发送信息 传递string(json)字符串
	 * 
	 * @param urlstr
	 *            url地址
	 * @param jsonStr
	 *            请求内容
	 */
	final void sendMessageJson(String urlstr, String jsonStr) {
		// Any exception is caught and printed here, so a failed send ends the background thread
		// quietly and is not retried.
		try {
			PageMessageParse pParse = new PageMessageParse();
			StringPrint.print("访问地址=" + urlstr);
			StringPrint.print("访问参数=" + jsonStr);
			StringPrint.print("结果==" + pParse.parseNokeep(urlstr, jsonStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 动作事件统计
	 */
	public void transferActionMessage(String epgid, String pagetype,
			String moduletype, String focusid, String focustype, String action) {
		// This wrapper takes focusid before focustype, but passes them to sendMessage in its
		// order, focustype first; pagenum and all later fields are sent empty.
		sendMessage(epgid, pagetype, moduletype, focustype, focusid, "", action,
				"", "", "", "", "");
	}

	/**
	 * 节目ID数据统计
	 */
	public void transferActionContentMessage(String epgid, String pagetype,
			String moduletype, String focusid, String pagenum, String midlist) {
		// focustype is fixed to "content" and action to "enter"; midlist is passed through and the
		// input fields are sent empty.
		sendMessage(epgid, pagetype, moduletype, "content", focusid, pagenum,
				"enter", "", "", midlist, "", "");
	}

	/**
	 * 搜索关键字统计
	 */
	public void transferSearchMessage(String epgid, String pagetype,
			String moduletype, String focusid, String pagenum, String searchkey) {
		// searchkey fills both input and input2, focustype is "content", action is "enter" and
		// pagenum is sent as "".
		sendMessage(epgid, pagetype, moduletype, "content", focusid, "",
				"enter", searchkey, searchkey, "", "", "");
	}

	/**
	 * 魔浪页面事件消息统计
	 */
	public void transferMagictvActionMessage(String epgid,
			String moduletype, String focusid, String focustype,
			String action) {
		// pagetype is fixed to "magictv"; the other fields come straight from the arguments or are
		// empty.
		sendMessage(epgid, "magictv", moduletype, focustype, focusid, "",
				action, "", "", "", "", "");
	}

	public static int getMessageID() {
		return messageID;
	}

	/**
	 * Adds one to the shared counter; sendMessage calls this before getMessageID, so an id is
	 * never 0 once events have been sent.
	 */
	public static void setMessageID() {
		messageID++;
	}

}
