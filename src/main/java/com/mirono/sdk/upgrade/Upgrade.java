/*
 * Runs an app upgrade check and downloads updates. checkVersion stores the version, app id,
 * package name and callback in this singleton. GetUrlTask then fills in the server address and
 * user ids and calls startCheck, which builds an AppUpgradeAuxiliaryer from all of these fields.
 * Because the state lives in one shared instance, a second checkVersion before the first task
 * finishes overwrites the first call's values.
 */
package com.mirono.sdk.upgrade;

import android.content.Context;

import com.mirono.android.client.UpAndAu.constants.AuxiliaryConstants;
import com.mirono.android.client.UpAndAu.downloader.FileDownLoaderListener;
import com.mirono.android.client.UpAndAu.downloader.FileDownloader;
import com.mirono.android.client.UpAndAu.model.UpdateInfo;
import com.mirono.android.client.UpAndAu.upgrade.AppUpgradeAuxiliaryer;
import com.mirono.android.client.UpAndAu.upgrade.AppUpgradeAuxiliaryer.UpgradeVersionCheckCallBack;
import com.mirono.tvutils.DeviceUtil;
import com.mirono.tvutils.LogUtil;

public class Upgrade {

	private Upgrade() {

	}

	private static Upgrade instance = new Upgrade();

	public static Upgrade GetInstance() {
		return instance;
	}

	/**
	 * Package-private so GetUrlTask can set it, along with mOemid, mUid and mHid, before
	 * startCheck runs.
	 */
	String mBaseUrl = null;
	private String mVersionCode = null;
	private String mAppid = null;
	String mOemid = null;
	String mUid = null;
	String mHid = null;
	private String mPkgName = null;
	private UpgradeVersionCheckCallBack mUpgradeVersionCheckCallBack = null;

	public void checkVersion(Context context, String versionCode, String appid,
			UpgradeVersionCheckCallBack upgradeVersionCheckCallBack) {
		this.mVersionCode = versionCode;
		this.mAppid = appid;
		this.mPkgName = DeviceUtil.getAppName(context);
		this.mUpgradeVersionCheckCallBack = upgradeVersionCheckCallBack;
		this.getUrl(); // 获取升级检测地址
	}

	public void startDownload(String destPath, String fileName,
			UpdateInfo updateInfo, FileDownLoaderListener downloaddCallBack) {
		// Any exception while building or running the downloader is logged and not rethrown.
		try {
			FileDownloader downloader = new FileDownloader(
					updateInfo.getDownloadUrl(), destPath, fileName, 1,
					updateInfo.getFid(), updateInfo.getCurrentVersion(),
					downloaddCallBack);
			LogUtil.d("startToUpdate--->downLoadUrl--->"
					+ updateInfo.getDownloadUrl());
			downloader.download();
		} catch (Exception e) {
			LogUtil.d("Upgrade-->Exception--->" + e.toString());
		}
	}

	private void getUrl() {
		new GetUrlTask(this).execute();
	}

	final void startCheck() {
		String checkUrl = null;
		// Only the part before "?" is used. Without a "?", the whole address is used.
		if (mBaseUrl != null && mBaseUrl.contains("?")) {
			checkUrl = mBaseUrl.substring(0, mBaseUrl.indexOf("?"));
		} else {
			checkUrl = mBaseUrl;
		}
		String localIp = DeviceUtil.getLocalIpAddress();
		// The global proxy-speed flag is cleared on each check, even when no address is available.
		AuxiliaryConstants.isCheckProxySpeed = false;
		// A null address ends the check silently, because the callback is not called from here.
		if (checkUrl != null) {
			AppUpgradeAuxiliaryer app = new AppUpgradeAuxiliaryer(checkUrl,
					mOemid, mAppid, mPkgName, mVersionCode, mHid, mUid,
					localIp, mUpgradeVersionCheckCallBack);
			app.checkVersion();
		}
	}

}
