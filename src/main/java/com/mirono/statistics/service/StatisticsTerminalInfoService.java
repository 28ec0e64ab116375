/*
 * Builds a terminal identity from a config file, the package and the device, and posts two kinds
 * of statistics reports with it. initBasicData reads the config into cfb on a background thread.
 * It gathers oemid, MAC, package name, version code, OS release, model and an encoded chip tag,
 * and stores two query-string URLs in url1 and url2. It then signals success through the callback.
 * The transfer methods read cfb and those URLs, build XML payloads through StringXMLUtil and post
 * them with PageMessageParse on background threads. Each transfer reports a JSON status string
 * back through StatisticsTerminalInfoBack, and until the init callback has fired, cfb, url1 and
 * url2 may still be null.
 */
package com.mirono.statistics.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mirono.epg.ap.User;
import com.mirono.statistics.bean.ConfigFileBean;
import com.mirono.statistics.bean.HeaderBean;
import com.mirono.statistics.bean.TerminalInfoMessageBean;
import com.mirono.statistics.parse.PageMessageParse;
import com.mirono.statistics.reback.StatisticsTerminalInfoBack;
import com.mirono.statistics.userinfo.IndexParse;
import com.mirono.statistics.userinfo.Proxy;
import com.mirono.statistics.util.MyFileRead;
import com.mirono.statistics.util.StringPrint;
import com.mirono.statistics.util.StringXMLUtil;
import com.mirono.tvutils.DeviceUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

/**
 * function:终端基本信息统计(上报安装升级异常日志,配置文件信息)
 * 
 */
public class StatisticsTerminalInfoService {
	// 上报安装升级异常日志,配置文件信息接口
	private final static String TYPE1 = "AppinfoReport";
	/**
	 * TYPE1 and TYPE2 become the action parameter of url1 and url2 respectively, which is the only
	 * difference between the two URLs.
	 */
	private final static String TYPE2 = "AppconfigReport";
	// 单例对象
	private static StatisticsTerminalInfoService instance = null;
	// 读取配置文件属性
	ConfigFileBean cfb;
	// 请求头信息
	HeaderBean headerBean = null;
	// 上报安装升级异常日志url
	volatile String url1 = null;
	// 上报运营商配置文件信息url
	volatile String url2 = null;

	/**
	 * Private, so callers obtain the shared object through getInstance and all reports share the
	 * same cfb, url1 and url2.
	 */
	private StatisticsTerminalInfoService() {

	}

	/**
	 * Creates the object on the first call; later calls return that same instance.
	 */
	public static StatisticsTerminalInfoService getInstance() {
		if (instance == null) {
			instance = new StatisticsTerminalInfoService();
		}
		return instance;
	}

	/**
	 * function:唯一的对外的初始化方法
	 * 
	 * @param context
	 * @param back
	 */
	public void initBasicData(final String url, final String appid,
			final String appversion, final String tag, final Context context,
			final StatisticsTerminalInfoBack back,
			final String configFileSystemAddress) {

		// All work runs on a new thread, so this method returns at once and the result arrives
		// only through back.reBack.
		new Thread() {
			public void run() {
				MyFileRead myFileRead = new MyFileRead();
				StringPrint.print("初始化方法被调用了");
				StringPrint.print("configFileSystemAddress 参数="
						+ configFileSystemAddress);
				// 从配置文件中读取信息
				if (configFileSystemAddress == null
						|| "".equals(configFileSystemAddress.trim())) {
					StringPrint.print("进入了默认的读取方法 也就是configFileSystemAddress参数是空的方法");
					// Taken when the address is null or only whitespace, for example "  " trims to
					// empty, so only the asset file is read.
					cfb = myFileRead.getConfigFileAssets(
							"voolert.conf", context);

				} else {
					StringPrint.print("进入了读取 configFileSystemAddress 方法");
					// The non-blank address is passed through as an extra argument alongside the
					// same file name.
					cfb = myFileRead.getConfigFileAssets(
							"voolert.conf", context, configFileSystemAddress);
				}
				User user = null;

				try {
					// Any parse failure is printed and leaves user null, which the oemid default
					// below absorbs.
					user = new IndexParse().parse(null, cfb);
				} catch (IOException e11) {
					e11.printStackTrace();
				} catch (Exception e11) {
					e11.printStackTrace();
				}

				// Defaults to "-1" when there is no user or its oemid is empty, so the oemid
				// parameter is always present in both URLs.
				String oemid = "-1";
				if (user != null) {
					if (user.getOemid() != null
							&& !"".equals(user.getOemid())) {
						oemid = user.getOemid();
					}
				}

				// 得到mac地址
				String mac = DeviceUtil.getMacAddress();
				// 得到包名
				String packagename = getPackageName(context);
				// 获取版本号
				String versionname = getVersion(context);
				// 获取手机系统版本号
				String system = getSystem();
				// 获取手机的产品型号
				String product = getModel();
				// 对chip参数进行URL编码
				String TAGGG = null;
				// UTF-8 is a charset every Java platform must support, so the catch is not
				// expected to run and TAGGG then holds the encoded tag.
				if (tag != null && !"".equals(tag.trim())) {
					try {
						TAGGG = URLEncoder.encode(tag, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// 上报安装升级异常日志url地址(返回用的)
				StringBuffer strBuffer = new StringBuffer();
				// The base is added with a trailing "?" only when non-blank; with a blank url the
				// result starts directly with "action=AppinfoReport".
				if (url != null && !"".equals(url.trim())) {
					strBuffer.append(url.trim() + "?");
				}
				strBuffer.append("action=" + TYPE1);
				// Each parameter is appended only when non-blank and is trimmed, so absent values
				// drop out instead of producing empty "key=" pairs.
				if (oemid != null && !"".equals(oemid.trim())) {
					strBuffer.append("&oemid=" + oemid.trim());
				}
				if (mac != null && !"".equals(mac.trim())) {
					strBuffer.append("&mac=" + mac.trim());
				}
				if (appid != null && !"".equals(appid.trim())) {
					strBuffer.append("&appid=" + appid.trim());
				}
				if (versionname != null && !"".equals(versionname.trim())) {
					// The versioncode key carries the number returned by getVersion, which is the
					// package versionCode as text, such as "12".
					strBuffer.append("&versioncode=" + versionname.trim());
				}
				if (packagename != null && !"".equals(packagename.trim())) {
					strBuffer.append("&packagename=" + packagename.trim());
				}
				if (appversion != null && !"".equals(appversion.trim())) {
					strBuffer.append("&appversion=" + appversion.trim());
				}
				if (system != null && !"".equals(system.trim())) {
					strBuffer.append("&system=" + system.trim());
				}
				// The blank check uses the raw tag, but the appended value is the URL-encoded
				// form, so spaces or "&" in the tag cannot break the query string.
				if (tag != null && !"".equals(tag.trim())) {
					strBuffer.append("&chip=" + TAGGG);
				}
				if (product != null && !"".equals(product.trim())) {
					strBuffer.append("&product=" + product.trim());
				}
				// The fixed protocol version matches the "2.5" passed to sendMessage for the XML
				// body.
				strBuffer.append("&version=2.5");
				// Writing to the volatile field publishes the finished string to the report
				// threads that later read url1.
				url1 = strBuffer.toString();

				// Same parameters and order as url1; only the action value differs.
				StringBuffer strBuffer2 = new StringBuffer();
				if (url != null && !"".equals(url.trim())) {
					strBuffer2.append(url.trim() + "?");
				}
				strBuffer2.append("action=" + TYPE2);

				if (oemid != null && !"".equals(oemid.trim())) {
					strBuffer2.append("&oemid=" + oemid.trim());
				}
				if (mac != null && !"".equals(mac.trim())) {
					strBuffer2.append("&mac=" + mac.trim());
				}
				if (appid != null && !"".equals(appid.trim())) {
					strBuffer2.append("&appid=" + appid.trim());
				}
				if (versionname != null && !"".equals(versionname.trim())) {
					strBuffer2.append("&versioncode=" + versionname.trim());
				}
				if (packagename != null && !"".equals(packagename.trim())) {
					strBuffer2.append("&packagename=" + packagename.trim());
				}
				if (appversion != null && !"".equals(appversion.trim())) {
					strBuffer2.append("&appversion=" + appversion.trim());
				}
				if (system != null && !"".equals(system.trim())) {
					strBuffer2.append("&system=" + system.trim());
				}
				if (tag != null && !"".equals(tag.trim())) {
					strBuffer2.append("&chip=" + TAGGG);
				}
				if (product != null && !"".equals(product.trim())) {
					strBuffer2.append("&product=" + product.trim());
				}
				strBuffer2.append("&version=2.5");
				url2 = strBuffer2.toString();
				// Success is reported whenever both URLs are built, even if the config parse
				// failed and oemid fell back to "-1".
				back.reBack("{\"status\":\"0\",\"message\":\"初始化成功\"}");
			};
		}.start();


	}

	// 获取手机系统版本号
	final String getSystem() {
		// Returns "" when the release string is null, empty or the literal text "null".
		String str = "";
		try {
			String str23 = Build.VERSION.RELEASE;
			if (str23 != null && !"".equals(str23) && !"null".equals(str23)) {
				str = str23;
			}
		} catch (Exception e) {

		}
		return str;
	}

	static String getModel() {
		String strModel = null;
		try {
			strModel = android.os.Build.MODEL;
			// Concatenating with "" turns a null model into "null", and all spaces are removed, so
			// "Model X 1" becomes "ModelX1".
			strModel = (strModel + "").replaceAll(" ", "");
			strModel.trim();
		} catch (Exception e) {
			strModel = null;
		}
		return strModel;
	}

	/**
	 * Looks only at the interface named "eth0" and renders its hardware address as lowercase hex
	 * with no separators. For example, byte 0x0A gives "a", which is padded to "0a". The method
	 * returns "-1" when there is no such interface, no address, or a SocketException.
	 */
	public static String getMacAddress() {
		String macStr = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();

			StringBuffer buffer = new StringBuffer();

			while (en.hasMoreElements()) {
				NetworkInterface ni = en.nextElement();

				if (ni.getName().equals("eth0")) {
					byte[] mac = ni.getHardwareAddress();

					if (mac != null) {
						for (int i = 0; i < mac.length; i++) {
							// Masking with 0xFF keeps negative bytes positive, so 0xF0 prints as
							// "f0" instead of a sign-extended value.
							String hexString = Integer.toHexString(0xFF & mac[i]);
							if (hexString.length() == 1) {
								buffer.append("0");
							}
							buffer.append(hexString);
						}
					}
					macStr = buffer.toString();
					break;
				}
			}

			if (macStr != null && !"".equals(macStr.trim())) {

			} else {
				macStr = "-1";
			}
		} catch (SocketException e) {
			e.printStackTrace();
			macStr = "-1";
		}

		return macStr;
	}

	/**
	 * Returns the versionCode as a decimal string, or "" if the package lookup throws
	 * NameNotFoundException.
	 */
	public static String getVersion(Context context) {// 获取版本号
		String versionCode = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			StringPrint.print(pi.versionCode + "");
			versionCode = pi.versionCode + "";

		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * Returns "" if getPackageName throws.
	 */
	public static String getPackageName(Context context) {// 获取包名
		String PackageName = "";
		try {
			PackageName = context.getPackageName();
		} catch (Exception e) {
		}
		return PackageName;
	}

	// 这是第一个接口实现(上报安装升级异常日志)
	// 内部的实现 读取xml 解析xml 发送消息在内部中进行 异步实现
	public void transferAppinfoReportMessage(
			final StatisticsTerminalInfoBack back) {
		// Three chained threads fill the bean step by step. The outer thread sets user fields, the
		// middle one sets agent fields, and the inner one sends. Each thread is started only after
		// the previous one finishes writing, so the bean is complete when it is sent.
		new Thread() {
			public void run() {
				User user = null;
				try {
					user = new IndexParse().parse(null, cfb);
				} catch (IOException e12) {
					e12.printStackTrace();
				} catch (Exception e12) {
					e12.printStackTrace();
				}
				// url1 is read once here, so a later initBasicData call does not redirect this
				// report.
				final String tempurl = url1;
				final TerminalInfoMessageBean bean = new TerminalInfoMessageBean();
				// Without a user the bean gets blank identity fields and oemid "-1", matching the
				// default used in the URL.
				if (user == null) {
					bean.setHid("");
					bean.setOemid("-1");
					bean.setUid("");
					bean.setVooleauth("");
					bean.setAuthcompile("");
				} else {
					bean.setHid(user.getHid());
					bean.setOemid(user.getOemid());
					bean.setUid(user.getUid());
					bean.setVooleauth(user.getVersion());
					bean.setAuthcompile(user.getBuildtime());

				}
				new Thread() {
					public void run() {
						Proxy proxy = null;

						try {
							proxy = new IndexParse().parsedaili(cfb);
						} catch (IOException e2) {
							e2.printStackTrace();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						// Agent fields are filled only when the m3u8 version is non-blank;
						// otherwise all three are blanked even if the proxy has a version and
						// build time.
						if (proxy != null
								&& proxy.getM3u8Version() != null
								&& !"".equals(proxy.getM3u8Version().trim())) {
							StringPrint.print("getM3u8Version"
									+ proxy.getM3u8Version());
							bean.setVooleagent(proxy.getVersion());
							bean.setAgentcompile(proxy.getBuildTime());
							bean.setAgentlibs(proxy.getM3u8Version());
						} else {
							bean.setVooleagent("");
							bean.setAgentcompile("");
							bean.setAgentlibs("");
						}

						new Thread() {

							public void run() {

								// This variant sends empty start type, upgrade version and log
								// version.
								String response = sendMessage(bean,
										headerBean, tempurl, "", "", "", "2.5");
								if (response != null
										&& !"".equals(response.trim())) {
									// Success is a plain substring test for a numeric zero:
									// {"status":0} matches, but {"status":"0"} or a null or blank
									// response reports failure.
									if (-1 != response.indexOf("\"status\":0")) {

										back.reBack("{\"status\":\"0\",\"message\":\"成功!\"}");
									} else {
										back.reBack("{\"status\":\"1\",\"message\":\"失败!\"}");
									}
								} else {
									back.reBack("{\"status\":\"1\",\"message\":\"失败!\"}");
								}
								StringPrint
										.print("  transferAppinfoReportMessage  ==  "
												+ response);
							};
						}.start();

					};

				}.start();
			};
		}.start();

	}

	/**
	 * function:上报安装升级异常日志
	 * 
	 * @param apkStartType
	 * @param UpgradeVersion
	 * @param TerminaLogVersion
	 * @param back
	 */
	public void transferAppinfoReportMessage(final String apkStartType,
			final String UpgradeVersion, final String TerminaLogVersion,
			final StatisticsTerminalInfoBack back) {
		// Same chain as the no-argument variant, except the three caller strings are carried into
		// the XML body.
		new Thread() {
			public void run() {
				User user = null;
				try {
					user = new IndexParse().parse(null, cfb);
				} catch (IOException e12) {
					e12.printStackTrace();
				} catch (Exception e12) {
					e12.printStackTrace();
				}
				// url1 is read once here, so a later initBasicData call does not redirect this
				// report.
				final String tempurl = url1;
				final TerminalInfoMessageBean bean = new TerminalInfoMessageBean();
				if (user == null) {
					bean.setHid("");
					bean.setOemid("-1");
					bean.setUid("");
					bean.setVooleauth("");
					bean.setAuthcompile("");
				} else {
					bean.setHid(user.getHid());
					bean.setOemid(user.getOemid());
					bean.setUid(user.getUid());
					bean.setVooleauth(user.getVersion());
					bean.setAuthcompile(user.getBuildtime());

				}
				new Thread() {
					public void run() {
						Proxy proxy = null;
						try {
							proxy = new IndexParse().parsedaili(cfb);
						} catch (IOException e2) {
							e2.printStackTrace();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						if (proxy != null
								&& proxy.getM3u8Version() != null
								&& !"".equals(proxy.getM3u8Version().trim())) {
							StringPrint.print("getM3u8Version"
									+ proxy.getM3u8Version());
							bean.setVooleagent(proxy.getVersion());
							bean.setAgentcompile(proxy.getBuildTime());
							bean.setAgentlibs(proxy.getM3u8Version());
						} else {
							bean.setVooleagent("");
							bean.setAgentcompile("");
							bean.setAgentlibs("");
						}
						new Thread() {

							public void run() {

								String response = sendMessage(bean,
										headerBean, tempurl, apkStartType,
										UpgradeVersion, TerminaLogVersion,
										"2.5");
								if (response != null
										&& !"".equals(response.trim())) {
									if (-1 != response.indexOf("\"status\":0")) {

										back.reBack("{\"status\":\"0\",\"message\":\"成功!\"}");
									} else {
										back.reBack("{\"status\":\"1\",\"message\":\"失败!\"}");
									}
								} else {
									back.reBack("{\"status\":\"1\",\"message\":\"失败!\"}");
								}
								StringPrint
										.print("  transferAppinfoReportMessage  ==  "
												+ response);
							};
						}.start();

					};

				}.start();
			};
		}.start();
	}

	/**
	 * function:上报运营商配置文件信息
	 * 
	 * @param properties
	 * @param voolert
	 * @param back
	 */
	public void transferAppconfigReportMessage(final String properties,
			final String voolert, final StatisticsTerminalInfoBack back) {
		// url2 is read on the caller's thread before the worker starts, so the value current at
		// call time is used.
		final String tempurl = url2;
		StringPrint.print("配置文件统计被调用");
		StringPrint.print("  properties  ==  " + properties);
		StringPrint.print("  voolert  ==  " + voolert);
		new Thread() {
			public void run() {
				// A null or blank response, including one caused by an exception inside
				// sendMessage2, is reported as failure.
				String response = sendMessage2(properties, voolert, tempurl);
				StringPrint.print("  transferAppconfigReportMessage  ==  "
						+ response);
				if (response != null && !"".equals(response.trim())) {
					if (-1 != response.indexOf("\"status\":0")) {

						back.reBack("{\"status\":\"0\",\"message\":\"成功!\"}");
					} else {
						back.reBack("{\"status\":\"1\",\"message\":\"失败!\"}");

					}
				} else {
					back.reBack("{\"status\":\"1\",\"message\":\"失败!\"}");
				}

			};
		}.start();

	}

	// 把文件中的信息重新加工成xml信息
	private String initXMLData(TerminalInfoMessageBean bean, HeaderBean headerBean, String apkStartType, String UpgradeVersion, String TerminaLogVersion, String version) {
		// Returns null when bean is null; otherwise StringXMLUtil builds the XML from the bean,
		// headerBean as passed and the extra fields.
		String xmlStr = null;
		if (bean != null) {
			xmlStr = StringXMLUtil.createTerminalInfoXml(bean, headerBean, apkStartType, UpgradeVersion, TerminaLogVersion, version);
		}
		return xmlStr;
	}

	// 请求服务器的结果
	final String sendMessage(TerminalInfoMessageBean bean, HeaderBean headerBean, String tempurl, String apkStartType, String UpgradeVersion, String TerminaLogVersion, String version) {
		PageMessageParse pageMessageParse = new PageMessageParse();
		String response = null;
		try {
			String xmlParam = initXMLData(bean, headerBean, apkStartType, UpgradeVersion, TerminaLogVersion, version);
			StringPrint.print("tempurl   " + tempurl);
			StringPrint.print("xmlParam   " + xmlParam);
			// PageMessageParse.parse receives the target URL and XML body; any exception is
			// printed and leaves response null, which callers treat as failure.
			response = pageMessageParse.parse(tempurl, xmlParam);
			StringPrint.print("结果==" + response);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	// 请求上报运营商结果
	final String sendMessage2(String properties, String voolert, String tempurl) {
		PageMessageParse pageMessageParse = new PageMessageParse();
		String response = null;
		try {
			// The XML is built inline from the two strings; failures are printed and yield null.
			response = pageMessageParse.parse(tempurl, initXMLDataBanben(
					properties, voolert));
			StringPrint.print("结果==" + response);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	// 把运行商log与properties信息重新加工成xml信息
	private String initXMLDataBanben(String properties, String voolert) {
		String xmlStr = null;
		// No null check, so properties and voolert go to the XML builder as received.
		xmlStr = StringXMLUtil.createTerminalInfoBanbenXml(properties, voolert);
		return xmlStr;
	}

}
