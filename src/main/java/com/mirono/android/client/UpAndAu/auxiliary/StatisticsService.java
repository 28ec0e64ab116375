package com.mirono.android.client.UpAndAu.auxiliary;

import android.content.Context;
import android.util.Xml;

import com.mirono.android.client.UpAndAu.model.DataResult;
import com.mirono.android.client.UpAndAu.model.ReportInfo;
import com.mirono.android.client.UpAndAu.model.parser.MironoData;
import com.mirono.android.client.UpAndAu.util.HttpUtil;
import com.mirono.android.client.UpAndAu.util.NetUtil;
import com.mirono.android.client.UpAndAu.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @ClassName: StatisticsService
 * @Description: 信息上报服务类
 */
public class StatisticsService {
	private static StatisticsService instance = null;
	private Context context = null;

	private StatisticsService(Context context) {
		this.context = context;
	}

	/**
	 * @Methods: @Title: getInstance
	 * @Description: 获取StatisticsService实例
	 * @param context
	 * @return StatisticsService
	 * @throws
	 */
	public static StatisticsService getInstance(Context context) {

		// Only the first call's context is stored. Later calls return that same instance whatever
		// context they pass.
		if (instance == null) {
			instance = new StatisticsService(context);
		}
		return instance;

	}

	/**
	 * @Methods: @Title: initData
	 * @Description: 初始化一个上报信息对象
	 * @param appId
	 * @param appName
	 * @param appVersion
	 * @param bodyID
	 * @param bodyKey
	 * @param bodyVertionFrom
	 * @param bodyVertionTo
	 * @param hid
	 * @param newAppVersion
	 * @param packageName
	 * @param resultCode
	 * @param type
	 * @param uid
	 * @param value
	 * @return ReportInfo
	 * @throws
	 */
	private ReportInfo initData(String appId, String appName,
			String appVersion, String bodyID, String bodyKey,
			String bodyVertionFrom, String bodyVertionTo, String hid,
			String newAppVersion, String oemid, String packageName,
			String resultCode, String type, String uid, String value) {
		ReportInfo info = new ReportInfo();
		info.setAppId(appId);// 应用id
		info.setAppName(appName);// 应用名称
		info.setAppVersion(appVersion);// 应用版本 当前版本
		// Body content is generated only when all four body fields are non-blank, and trim() means
		// none of them may be null. Otherwise an empty body is sent.
		if (bodyID.trim().length() > 0 && bodyKey.trim().length() > 0
				&& bodyVertionFrom.trim().length() > 0
				&& bodyVertionTo.trim().length() > 0) {
			info.setBodyContent(MironoData.getInstance().generateBodyContentInfo(bodyID, bodyKey, bodyVertionFrom, bodyVertionTo));// 消息体
		} else {
			info.setBodyContent("");// 消息体 为空
		}
		info.setHid(hid);

		info.setNewAppVersion(newAppVersion);// 应用版本 升级版
		info.setOemid(oemid);// oemid
		info.setPackageName(packageName);// 应用包名
		info.setResultCode(resultCode);// 错误代码
		info.setType(type);// 类型
		info.setUid(uid);// 随意uid
		info.setValue(value);// 操作
		return info;
	}

	/**
	 * @Methods: @Title: startDownloadReport
	 * @Description: 开始下载上报
	 * @param @param appId
	 * @param @param appName
	 * @param @param appVersion
	 * @param @param hid
	 * @param @param oemid
	 * @param @param packageName
	 * @param @param uid
	 * @param @param url
	 * @return void
	 * @throws
	 */
	public void startDownloadReport(String appId, String appName,
			String appVersion, String hid, String oemid, String packageName,
			String uid, String url) {
		// The start, success and installed reports differ only in value. Their blank body fields
		// leave the body content empty.
		ReportInfo info = initData(appId, appName, appVersion, "", "", "", "",
				hid, "", oemid, packageName, "", "updateDownload", uid,
				"startDownload");
		List<ReportInfo> list = new ArrayList<ReportInfo>();
		list.add(info);
		// The DataResult is discarded, so the caller cannot tell whether the report was sent.
		reportUpgradeInfo(list, url);
	}

	/**
	 * @Methods: @Title: downloadSuccessReport
	 * @Description: 下载完成上报
	 * @param @param appId
	 * @param @param appName
	 * @param @param appVersion
	 * @param @param hid
	 * @param @param oemid
	 * @param @param packageName
	 * @param @param uid
	 * @param @param url
	 * @return void
	 * @throws
	 */
	public void downloadSuccessReport(String appId, String appName,
			String appVersion, String hid, String oemid, String packageName,
			String uid, String url) {
		ReportInfo info = initData(appId, appName, appVersion, "", "", "", "",
				hid, "", oemid, packageName, "", "updateDownload", uid,
				"downloadSuccess");
		List<ReportInfo> list = new ArrayList<ReportInfo>();
		list.add(info);
		reportUpgradeInfo(list, url);
	}

	/**
	 * @Methods: @Title: downloadFaileReport
	 * @Description: 下载失败上报
	 * @param @param appId
	 * @param @param appName
	 * @param @param appVersion
	 * @param @param errorCode
	 * @param @param bodyErrorCode
	 * @param @param hid
	 * @param @param oemid
	 * @param @param packageName
	 * @param @param uid
	 * @param @param url
	 * @return void
	 * @throws
	 */
	public void downloadFaileReport(String appId, String appName,
			String appVersion, String errorCode, String bodyErrorCode,
			String hid, String oemid, String packageName, String uid, String url) {
		// Body content appears only when errorCode and bodyErrorCode are both non-blank. If either
		// is null, trim() in initData throws.
		ReportInfo info = initData(appId, appName, appVersion,
				"DownloadFailInfo", "erroCode", errorCode, bodyErrorCode, hid,
				"", oemid, packageName, "", "updateDownload", uid,
				"downloadFaile");
		List<ReportInfo> list = new ArrayList<ReportInfo>();
		list.add(info);
		reportUpgradeInfo(list, url);
	}

	/**
	 * @Methods: @Title: updateInstalledReport
	 * @Description: 安装完成上报
	 * @param @param appId
	 * @param @param appName
	 * @param @param appVersion
	 * @param @param hid
	 * @param @param oemid
	 * @param @param packageName
	 * @param @param uid
	 * @param @param url
	 * @return void
	 * @throws
	 */
	public void updateInstalledReport(String appId, String appName,
			String appVersion, String hid, String oemid, String packageName,
			String uid, String url) {
		ReportInfo info = initData(appId, appName, appVersion, "", "", "", "",
				hid, "", oemid, packageName, "", "updateDownload", uid,
				"updateInstalled");
		List<ReportInfo> list = new ArrayList<ReportInfo>();
		list.add(info);
		reportUpgradeInfo(list, url);
	}

	/**
	 * @Methods: @Title: reportUpgradeInfo
	 * @Description: 上报升级类信息
	 * @param list
	 * @return DataResult
	 * @throws
	 */
	public DataResult reportUpgradeInfo(List<ReportInfo> list, String url) {
		// 声明返回值
		DataResult dataResult = null;
		// 地址不为空
		if (StringUtil.isNotNull(url)) {
			// No request is made and null is returned when the list is null or empty or the
			// network is not connected.
			if (list != null && list.size() > 0 && StringUtil.isNotNull(url)
					&& NetUtil.isNetworkConnected(context)) {
				// 声明 HttpUtil 对象
				HttpUtil httpUtil = new HttpUtil();
				// 声明输入流对象
				InputStream in = null;
				// There is no catch here. Anything thrown by the post or the parse reaches the
				// caller after the finally block closes the stream.
				try {
					// 获取 数据结果输入流对象
					in = httpUtil.doPost(url, MironoData.getInstance()
							.generateUpgradeReportInfo(list), -1, -1, null);

					dataResult = MironoData.getInstance().ParseDataResult(in);

				} finally {
					// 关闭数据输入流
					httpUtil.closeInputStream(in);
				}
			}
		}
		// 返回数据信息
		return dataResult;
	}

	/**
	 * @Methods: @Title: reportClientHehaviorInfo
	 * @Description: 上报标准信息
	 * @param list
	 * @param stringObjectMap
	 * @return DataResult
	 * @throws
	 */
	public DataResult reportClientHehaviorInfo(List list,
			Map<String, Object> stringObjectMap, String url) {
		// 声明返回值
		DataResult dataResult = null;
		// 地址不为空
		if (StringUtil.isNotNull(url)) {
			// A null or empty list, or no network connection, returns null without posting.
			if (list != null && list.size() > 0
					&& NetUtil.isNetworkConnected(context)) {

				// 声明 HttpUtil 对象
				HttpUtil httpUtil = new HttpUtil();
				// 声明输入流对象
				InputStream in = null;

				// Only XmlPullParserException is caught. It is printed and the method returns
				// null. Other exceptions reach the caller after the stream is closed.
				try {
					// 获取 数据结果输入流对象
					in = httpUtil.doPost(url, MironoData.getInstance()
							.generateClientHehaviorInfo(list, stringObjectMap),
							-1, -1, null);
					// 建立XmlPullParser对象
					XmlPullParser xmlPullParser = Xml.newPullParser();
					// 导入输入流
					xmlPullParser.setInput(in, "utf-8");

					// 对XML文档进行解析
					dataResult = MironoData.getInstance().ParseDataResult(in);

				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} finally {
					// 关闭数据输入流
					httpUtil.closeInputStream(in);
				}
			}
		}
		// 返回数据信息
		return dataResult;
	}
}
