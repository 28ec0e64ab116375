/*
 * Reports app install results to a statistics endpoint. initBasicData has to run first: it stores
 * the endpoint and appends device and app details as query parameters, then a fixed version and
 * action, into url1. transferAppinstallMessage wraps one install result in an XML envelope on the
 * calling thread and posts it from a new thread through PageMessageParse.parseNokeep. The reply or
 * any exception is only logged.
 */
package com.mirono.statistics.service;

import com.mirono.statistics.parse.PageMessageParse;
import com.mirono.statistics.util.StringPrint;

import java.io.IOException;

/**
 * 提供给SDK内部接口 安装报告接口
 * 直接发送当前安装信息即可
 */
public class StatisticsAppinstallReportService {
	/**
	 * Created lazily by getInstance on its first call and reused afterwards.
	 */
	private static StatisticsAppinstallReportService instance = null;
	/**
	 * Holds the full request URL, the endpoint plus query string, once initBasicData has run.
	 */
	String url1 = null;// 初始化 统计接口url

	/**
	 * 单例模式 构造函数私有化
	 */
	private StatisticsAppinstallReportService() {
	}

	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	public static StatisticsAppinstallReportService getInstance() {
		if (instance == null) {
			instance = new StatisticsAppinstallReportService();
		}
		return instance;
	}

	/**
	 * 初始化基本的数据 无需频繁调用
	 * 
	 */
	public void initBasicData(String oemId, String uId, String appId,
			String appVersion, String packageName,String mac,String versionCode,String system,String chip,
			String product,String report_url) {
		// Each call resets url1 to report_url before appending, so calling initBasicData again
		// rebuilds the URL instead of appending a second query.
		url1 = report_url;// 初始化统计接口url

		// Each non-blank argument is trimmed and added as name=value in this fixed order, and null
		// or whitespace-only values are left out; for example oemId " 7 " and uId "u1" give
		// "?oemid=7&uid=u1".
		StringBuffer buffer = new StringBuffer();
		if (oemId != null && !"".equals(oemId.trim())) {
			buffer.append("?oemid=" + oemId.trim());
		}
		if (uId != null && !"".equals(uId.trim())) {
			buffer.append("&uid=" + uId.trim());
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
		if (mac != null && !"".equals(mac.trim())) {
			buffer.append("&mac=" + mac.trim());
		}
		if (versionCode != null && !"".equals(versionCode.trim())) {
			buffer.append("&versioncode=" + versionCode.trim());
		}
		if (system != null && !"".equals(system.trim())) {
			buffer.append("&system=" + system.trim());
		}
		if (chip != null && !"".equals(chip.trim())) {
			buffer.append("&chip=" + chip.trim());
		}
		if (product != null && !"".equals(product.trim())) {
			buffer.append("&product=" + product.trim());
		}
		// The version and action pairs are appended whatever the other arguments hold.
		buffer.append("&version=2.5");
		url1+=buffer.toString();
		url1+="&action=appinstallReport";
		StringPrint.print("创建会话接口 url 初始化=="+url1);
	}
	
	/**
	 * 发送安装信息
	 * appinstall_package 安装包名
	 * appinstall_version安装版本号
	 * time   用时
	 * result 结果
	 */
	public void transferAppinstallMessage(final int infotype,
			final String appinstallPackage, final String appinstallVersion,
			final int time,final int result) {
		// The XML is built on the caller's thread, but url1 is read only when the new thread runs,
		// so a later initBasicData call made before then changes where this message goes.
		final String xmlString = initXML(infotype, appinstallPackage, appinstallVersion, time, result);		
		new Thread() {
			@Override
			public void run() {
				// 使用初始化时候的链接
				sendPlayerCreateSession(url1, xmlString);
			}
		}.start();
	}

	
	
	/**
	 * 发送信息 传递string字符串  
	 * @param urlstr url地址
	 * @param jsonStr 请求内容
	 */
	final void sendPlayerCreateSession(String urlstr,
			String jsonStr) {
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
	 * 安装报告参数封装为XML
	 * 
	 * @param infotype
	 * @param appinstallPackage
	 * @param appinstallVersion
	 * @param time
	 * @param result
	 * @return
	 */
	private String initXML(int infotype, 
			String appinstallPackage, String appinstallVersion,
			int time,int result) {
		StringPrint
				.print("大视野参数xml创建 被调用");
		// The values are concatenated into the info element as they are; for example infotype 1,
		// time 30 and result 0 give infotype="1", time="30" and result ="0".
		StringBuffer buffer = new StringBuffer();
		String xmlString = buffer
				.append("<?xml version='1.0' encoding='utf-8' standalone='no'?>")
				.append("<MessageArray count=\"1\" >")
				// 添加header <Array <Message 标签
				.append("<Header ").append("/>").append("<Array>").append("<Message type=\"appinstall\"   >")

				// Body CDATA标签
				.append("<Body>").append("CDATA[")
				.append("<info infotype=\""+infotype+"\" appinstall_package= "+"\""+appinstallPackage+"\" appinstall_version=\""+appinstallVersion+"\" time=\""+time+"\" result =\""+result+"\"/>")
				// 添加Body Message尾标签
				.append("]").append("</Body>").append("</Message>")

				// 添加Array尾标签
				.append("</Array>")
				// 添加 MessageArray尾标签
				.append("</MessageArray>").toString();

		return xmlString;
	}
}
