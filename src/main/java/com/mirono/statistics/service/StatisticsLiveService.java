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

public class StatisticsLiveService {

	private static StatisticsLiveService instance = null;
	private HeaderBean headerBean = null;// 消息头
	/**
	 * Batch size. It stays 1, so each message goes out at once, unless initBasicData is given a
	 * positive value.
	 */
	private int maxMsgCount = 1;// 最大提交报纸个数
	private List playerMessageBeanList = new ArrayList();// player消息
	private List tempMessageList = new ArrayList();// 发送信息集合
	private String url = null;// 初始化url

	/**
	 * 单例模式 构造函数私有化
	 */
	private StatisticsLiveService() {
	}

	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	public static StatisticsLiveService getInstance() {
		if (instance == null) {
			instance = new StatisticsLiveService();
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
	 * 传输播放信息
	 * 
	 * @param action
	 * @param fid
	 * @param playtime
	 * @param seektime
	 * @param sessionId
	 * @param videoName
	 */
	public void transferPlayerMessage(String action, String fid,
			String playtime, String seektime, String sessionId, String videoName) {
		PlayerMessageBean playerBean = new PlayerMessageBean();
		playerBean.setAction(action);
		playerBean.setFid(fid);
		playerBean.setPlaytime(playtime);
		playerBean.setSeektime(seektime);
		playerBean.setSessionid(sessionId);
		playerBean.setVideoName(videoName);
		playerMessageBeanList.add(playerBean);
		// Example: with maxMsgCount 3, the third call moves all three messages into
		// tempMessageList and starts a send. The pending list then starts empty again.
		if (playerMessageBeanList.size() >= maxMsgCount) {
			synchronized (tempMessageList) {
				tempMessageList.addAll(playerMessageBeanList);
				playerMessageBeanList.clear();
				reportMessages();
			}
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
		// A null bean produces null XML, which is then passed on to parse as is.
		if (bean != null) {
			return StringXMLUtil.createPlayerXml(bean);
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
