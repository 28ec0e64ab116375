package com.mirono.statistics.service;

import com.mirono.statistics.bean.HeaderBean;
import com.mirono.statistics.bean.PlayerMessageArrayBean;
import com.mirono.statistics.bean.PlayerMessageBean;
import com.mirono.statistics.parse.PageMessageParse;
import com.mirono.statistics.util.StringPrint;
import com.mirono.statistics.util.StringXMLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供给SDK内部接口 播放器错误上报
 */
public class StatisticsPlayerExceptionService {
	private static StatisticsPlayerExceptionService instance = null;
	private HeaderBean headerBean = null;// 消息头
	/**
	 * Batch size. It stays 1, so each error goes out at once, unless initBasicData is given a
	 * positive value.
	 */
	private int maxMsgCount = 1;// 最大提交报纸个数
	private List playerMessageBeanList = new ArrayList();// player消息
	private List tempMessageList = new ArrayList();// 发送信息集合
	private String url = null;// 初始化url

	/**
	 * 单例模式 构造函数私有化
	 */
	private StatisticsPlayerExceptionService() {
	}

	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	public static StatisticsPlayerExceptionService getInstance() {
		if (instance == null) {
			instance = new StatisticsPlayerExceptionService();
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
	 * @param maxMsgCount
	 *            上传条数
	 * @param url
	 *            访问url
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
		// Zero or a negative count leaves the previous batch size in place.
		if (maxMsgCount > 0) {
			this.maxMsgCount = maxMsgCount;
		}
		this.url = url;
	}

	/**
	 * 传输播放器错误信息
	 * 
	 * @param errcode
	 * @param info
	 * @param fid
	 * @param playtime
	 * @param sessionId
	 */
	public void transferPlayerMessage(String errcode, String info, String fid,
			String playtime, String sessionId) {
		PlayerMessageBean playerBean = new PlayerMessageBean();
		// Only errcode, fid, sessionid, info and playtime are set on error messages.
		playerBean.setErrcode(errcode);
		playerBean.setFid(fid);
		playerBean.setSessionid(sessionId);
		playerBean.setInfo(info);
		playerBean.setPlaytime(playtime);
		playerMessageBeanList.add(playerBean);
		// Example: with maxMsgCount 2, the second error moves both into tempMessageList and starts
		// a send. The pending list then starts empty again.
		if (playerMessageBeanList.size() >= maxMsgCount) {
			tempMessageList.addAll(playerMessageBeanList);
			playerMessageBeanList.clear();
			reportMessages();
		}
	}

	/**
	 * 发送统计消息
	 */
	private void reportMessages() {
		// The bean gets its own copy of tempMessageList, and its count is the list size at this moment.
		final PlayerMessageArrayBean bean = initStatisticsData(new ArrayList(tempMessageList),
				headerBean);
		tempMessageList.clear();
		new Thread() {
			@Override
			public void run() {
				sendMessage(bean);
			}
		}.start();

	}

	/**
	 * 数据封装xml
	 * 
	 * @param bean
	 * @return
	 */
	private String initXMLData(PlayerMessageArrayBean bean) {
		if (bean != null) {
			return StringXMLUtil.createPlayerExceptionXml(bean);
		}
		return null;
	}

	/**
	 * 真实发送数据的地方
	 * 
	 * @param bean
	 */
	final void sendMessage(PlayerMessageArrayBean bean) {
		PageMessageParse pParse = new PageMessageParse();
		try {
			String xmlString = initXMLData(bean);
			StringPrint.print("结果=="
					+ pParse.parse(url, xmlString));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PlayerMessageArrayBean initStatisticsData(List beanList,
			HeaderBean headBean) {
		PlayerMessageArrayBean pmessageArrayBean = new PlayerMessageArrayBean();
		pmessageArrayBean.setHeaderBean(headBean);
		pmessageArrayBean.setPlayerMessageBeanList(beanList);
		pmessageArrayBean.setCount(beanList.size());
		return pmessageArrayBean;
	}

}
