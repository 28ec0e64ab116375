/*
 * Holds shared static settings for the update, exception-log and feedback component, and builds
 * request URLs from a base address. Each builder appends a fixed query string whose values are
 * uppercase tokens such as OEMID, UID or APPID, left as literal text. Only the no-argument
 * getVersionCheckUrl reads state: Host and VersionConstants.currentVersion, at call time. The
 * fields are public, mutable and unsynchronized, so every caller sees every change.
 */
package com.mirono.android.client.UpAndAu.constants;

/**
 * 更新与自动升级组件辅助参数
 * 
 */
public class AuxiliaryConstants {

	/**
	 * A fixed string, unlike the reassignable fields below.
	 */
	public static final String BROADCAST_APP_UPDATE = "com.mirono.android.client.AppUpdateBroadcastReceiver";

	public static String localIp;
	public static String checkVersionUrl;
	public static String downLoadIp;
	public static String uid;
	public static String hid;
	public static String appId;
	public static String packagename;
	public static String downLoadUrl; // 下载地址
	public static String sn;
	public static String oemId;
	public static String sendtime;
	public static String mironoVersion;
	/**
	 * Starts as an empty string, while the other unset fields start as null.
	 */
	public static String apkCurrentVersion = "";
	// 升级和反馈参数
	public static String Host = "http://appinterface.example"; // 升级域名
	public static String HostLog = "http://epglog.example"; // 反馈日志域名

	/**
	 * Defaults to true.
	 */
	public static boolean isCheckProxySpeed = true;// 代理下载时，是否需要检测下载的测速

	public static String getVersionCheckUrl(String url) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(url).append("?").append("appId=APPID")
				.append("&oemid=OEMID").append("&packagename=PACKAGENAME")
				.append("&version=VERSION")
				.append("&dependpackagename=DEPENDPN")
				.append("&dependpackegeversion=DEPENDPV").append("&uid=UID")
				.append("&hid=HID");
		return stringBuffer.toString();
	}

	public static String getExceptionReportUrl(String url) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(url).append("?")
				.append("operation=SaveExceptionLog").append("&oemid=OEMID")
				.append("&packagename=PACKAGENAME").append("&version=VERSION")
				.append("&uid=UID").append("&hid=HID").append("&appId=APPID");
		return stringBuffer.toString();
	}

	public static String getAdviceFeedBackReportUrl(String url) {
		StringBuffer stringBuffer = new StringBuffer();
		// Same query as the exception report, plus an OPTIONCODE token.
		stringBuffer.append(url).append("?")
				.append("operation=SaveFeedBackInfo").append("&oemid=OEMID")
				.append("&packagename=PACKAGENAME").append("&version=VERSION")
				.append("&uid=UID").append("&hid=HID")
				.append("&optionCode=OPTIONCODE").append("&appId=APPID");
		return stringBuffer.toString();
	}

	public static String getFeedBackOptionsUrl(String url) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(url).append("?").append("operation=GetFeedBackType")
				.append("&oemid=OEMID").append("&packagename=PACKAGENAME")
				.append("&version=VERSION").append("&uid=UID")
				.append("&hid=HID").append("&appId=APPID");
		return stringBuffer.toString();
	}

	/**
	 * Builds the same string as getHelpUrl for the same url.
	 */
	public static String getAboutUrl(String url) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(url).append("?").append("type=TYPE")
				.append("&oemid=OEMID").append("&packagename=PACKAGENAME")
				.append("&version=VERSION").append("&uid=UID").append("&hid=HID")
				.append("&appId=APPID");
		return stringBuffer.toString();
	}

	public static String getHelpUrl(String url) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(url).append("?").append("type=TYPE")
				.append("&oemid=OEMID").append("&packagename=PACKAGENAME")
				.append("&version=VERSION").append("&uid=UID").append("&hid=HID")
				.append("&appId=APPID");
		return stringBuffer.toString();
	}

	/**
	 * Unlike the other builders, this one leaves out the version parameter.
	 */
	public static String getReportUrl(String url) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(url).append("?").append("oemid=OEMID")
				.append("&packagename=PACKAGENAME").append("&uid=UID")
				.append("&hid=HID").append("&appId=APPID");
		return stringBuffer.toString();
	}

	/**
	 * Everything but upgradeModelVn is a literal token. With the default Host and a currentVersion
	 * of "2.4", the URL ends in "&upgradeModelVn=2.4".
	 */
	public static String getVersionCheckUrl() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(Host)
				.append("/interface/appplatform_UpdateCheck_updateCheck.htm")
				.append("?").append("oemid=OEMID").append("&packagename=PACKAGENAME")
				.append("&appId=APPID").append("&version=VERSION")
				.append("&hid=HID").append("&sn=SN").append("&ip=IP")
				.append("&uid=UID").append("&upgradeModelVn=")
				.append(VersionConstants.currentVersion);
		return stringBuffer.toString();
	}
}
