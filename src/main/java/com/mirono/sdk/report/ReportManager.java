/*
 * Reports terminal information in two background steps. initReport reads the statistics address
 * from AuthManager's URL list and initializes the statistics service. Only when that service
 * answers with a result containing "0" does sendAppInfo send the app info report. Both steps run
 * on new threads, so reportTerminalInfo returns at once and no result reaches the caller.
 */
package com.mirono.sdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.mirono.epg.ap.AuthManager;
import com.mirono.statistics.reback.StatisticsTerminalInfoBack;
import com.mirono.statistics.service.StatisticsTerminalInfoService;
import com.mirono.tvutils.LogUtil;

public class ReportManager {

	private ReportManager() {

	}

	/**
	 * Created eagerly when the class loads, and GetInstance always returns this one object.
	 */
	private static ReportManager instance = new ReportManager();

	public static ReportManager GetInstance() {
		return instance;
	}

	/**
	 * Reports terminal info; platformId is not used.
	 */
	public void reportTerminalInfo(Context context, String appVersion,
			String platformId) {
		this.initReport(context, appVersion);
	}

	private void initReport(final Context context, final String appVersion) {
		LogUtil.d("ReportManager -- -- -- >  initReport");
		new Thread() {
			@Override
			public void run() {
				String terminalInfoStatAddr = "";
				if (AuthManager.GetInstance().getUrlList() != null) {
					if (!TextUtils.isEmpty(AuthManager.GetInstance()
							.getUrlList().getTerminalInfoStat())) {
						String str = AuthManager.GetInstance().getUrlList()
								.getTerminalInfoStat();
						// Only an address with a "?" is used, cut just before it; an address
						// without one leaves terminalInfoStatAddr empty and nothing is reported.
						// Example: "a/stat?x=1" gives "a/stat".
						if (str.contains("?")) {
							terminalInfoStatAddr = str.substring(0,
									str.indexOf("?"));
						}
					}
				}
				if (!TextUtils.isEmpty(terminalInfoStatAddr)) {
					LogUtil.d("ReportManager -- >  call init StatisticsTerminalInfoService");
					LogUtil.d(terminalInfoStatAddr + ",-1," + appVersion);
					StatisticsTerminalInfoService
							.getInstance()
							.initBasicData(
									terminalInfoStatAddr,
									"-1",
									appVersion,
									"",
									context,
									new StatisticsTerminalInfoBack() {

										@Override
										public void reBack(String result) {
											LogUtil.d("ReportManager initBasicData StatisticsTerminalInfoBack result-- > "  + result);
											// Any "0" in the text counts, so both "0" and "10"
											// trigger the app info report, while an empty result
											// does not.
											if (!TextUtils.isEmpty(result)
													&& result.contains("0")) {
												sendAppInfo();
											}

										}

									}, null);
				}
			}
		}.start();
	}

	final void sendAppInfo() {
		new Thread() {
			@Override
			public void run() {
				StatisticsTerminalInfoService.getInstance()
						.transferAppinfoReportMessage(
								new StatisticsTerminalInfoBack() {

									@Override
									public void reBack(String result) {
										LogUtil.d("ReportManager StatisticsTerminalInfoBack-- >" + result);

									}
								});
			}
		}.start();
	}

}
