/*
 * Checks a remote server for an app upgrade and reports the outcome through
 * UpgradeVersionCheckCallBack. A constructor builds the check URL and copies its arguments into
 * static AuxiliaryConstants fields. checkVersion then starts a Timer whose task launches
 * CheckVersionThread, which fetches and parses the URL off the calling thread and posts the result
 * to versionHandler. The handler picks onHasUpgrade or onNOUpgrade and stops the timer; on a
 * failure it clears isChecking so a later tick retries, and it calls onError only once the retry
 * count is used up.
 */
package com.mirono.android.client.UpAndAu.upgrade;

import android.os.Handler;
import android.os.Message;

import com.mirono.android.client.UpAndAu.constants.AuxiliaryConstants;
import com.mirono.android.client.UpAndAu.constants.VersionConstants;
import com.mirono.android.client.UpAndAu.downloader.Utility;
import com.mirono.android.client.UpAndAu.model.DataResult;
import com.mirono.android.client.UpAndAu.model.UpdateInfo;
import com.mirono.android.client.UpAndAu.model.parser.MironoData;
import com.mirono.android.client.UpAndAu.util.Logger;
import com.mirono.android.client.UpAndAu.util.StringUtil;
import com.mirono.android.client.UpAndAu.util.UrlListUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AppUpgradeAuxiliaryer {
	
	private static final int FAILED = 0;
	private static final int SUCCESS = 1;
	
	/**
	 * Static, so it is shared by every instance: a running check in one instance makes
	 * checkVersion in another do nothing. It is set true when a CheckVersionThread is built and
	 * false when a failure is handled or the timer is cancelled.
	 */
	static boolean isChecking = false;
	
	/**
	 * Static, so a setter call on any instance changes the value for all of them.
	 */
	public static int httpConnTimeOut = 20 * 1000;
	public static int httpReadTimeOut = 20 * 1000;
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates this object, and the callbacks run on that thread.
	 */
	Handler versionHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				UpdateInfo updateInfo =(UpdateInfo)msg.obj;
				// A null parse result counts as a failed attempt: isChecking is cleared so the
				// next tick can retry, and responseError reports only when no retries remain.
				if(updateInfo == null){
					responseError("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04ff\ufffd\ufffd\ucce3");
					isChecking=false;
					return;
				}
				DataResult dataResult = updateInfo.getDataResult();
				if(dataResult != null){
					// Result code "0" means an upgrade is offered, and its download URL is stored
					// in AuxiliaryConstants before onHasUpgrade runs; any other code goes to
					// onNOUpgrade.
					if("0".equals(dataResult.getResultCode())){
						AuxiliaryConstants.downLoadUrl = updateInfo.getDownloadUrl();
						
						Utility.log("YP -->> server apk version :"+updateInfo.getCurrentVersion());
						upgradeVersionCheckCallBack.onHasUpgrade(updateInfo);
						
						// Either outcome stops the timer, so no further retries start.
						cancelTimerTask();
					}else {

						Utility.log("YP -->> server apk version :"+updateInfo.getCurrentVersion());
						upgradeVersionCheckCallBack.onNOUpgrade(updateInfo);
						cancelTimerTask();
					}
				}else {
					responseError("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04ff\ufffd\ufffd\ucce3");
					isChecking=false;
				}
				break;
			case FAILED:
				isChecking=false;
				responseError("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04ff\ufffd\ufffd\ucce3");
				break;
			}
			
		}
	};
	
    TimerTask task;
    Timer timer = new Timer();
    
	boolean isFirstTime = true;
	/**
	 * Counts the retries started so far; it is compared with checkUrlMaxCount on each tick and in
	 * responseError.
	 */
	int currentCheckCount = 0;
	/**
	 * With the default of 2, one first attempt and two retries can run before onError. The first
	 * attempt runs at count 0, the first retry raises the count to 1, the second raises it to 2,
	 * and a failure of that last attempt meets 2 >= 2.
	 */
	int checkUrlMaxCount = 2;
	int delayTime = 5*1000;
    int delayTime2 = 5*1000;
	UpgradeVersionCheckCallBack upgradeVersionCheckCallBack;
	String checkVersionUrl;
	public AppUpgradeAuxiliaryer(String oemId,String appId, String packagename, String mironoVersion, String hid,
			UpgradeVersionCheckCallBack upgradeVersionCheckCallBack) {
		// When StringUtil.isNotNull rejects appId, "-1" is sent in its place.
		if(!StringUtil.isNotNull(appId)){
			appId = "-1";
		}
		Utility.log("YP -->> local apk version :"+mironoVersion);
		checkVersionUrl = UrlListUtil.getVersionCheckUrl(oemId,packagename, hid, mironoVersion, appId);
		Utility.log("YP -->> checkVersionUrl :"+checkVersionUrl);
		this.upgradeVersionCheckCallBack = upgradeVersionCheckCallBack;
		AuxiliaryConstants.oemId = oemId;
		AuxiliaryConstants.appId = appId;
		AuxiliaryConstants.packagename = packagename;
		AuxiliaryConstants.hid = hid;
	}
	
	public AppUpgradeAuxiliaryer(String host,String oemId,String appId, String packagename, String mironoVersion, String hid,
			UpgradeVersionCheckCallBack upgradeVersionCheckCallBack) {
		// A host that passes the check replaces AuxiliaryConstants.Host before the URL is built;
		// otherwise the existing host stays.
		if(StringUtil.isNotNull(host)){
			AuxiliaryConstants.Host = host;
		}
		if(!StringUtil.isNotNull(appId)){
			appId = "-1";
		}
		Utility.log("YP -->> local apk version :"+mironoVersion);
		checkVersionUrl = UrlListUtil.getVersionCheckUrl(oemId,packagename, hid, mironoVersion, appId);
		Utility.log("YP -->> checkVersionUrl :"+checkVersionUrl);
		this.upgradeVersionCheckCallBack = upgradeVersionCheckCallBack;
		
		AuxiliaryConstants.oemId = oemId;
		AuxiliaryConstants.appId = appId;
		AuxiliaryConstants.packagename = packagename;
		AuxiliaryConstants.hid = hid;
	}
	
	public AppUpgradeAuxiliaryer(String host,String oemId,String appId, String packagename, String mironoVersion, String hid,String uid,String bver,
			UpgradeVersionCheckCallBack upgradeVersionCheckCallBack) {
		if(StringUtil.isNotNull(host)){
			AuxiliaryConstants.Host = host;
		}
		if(!StringUtil.isNotNull(appId)){
			appId = "-1";
		}
		Utility.log("YP -->> local apk version :"+mironoVersion);
		// This form builds the report variant of the URL, which also takes uid.
		checkVersionUrl = UrlListUtil.getVersionCheckUrlForReport(oemId,packagename, hid, mironoVersion, appId, uid);
		Utility.log("YP -->> checkVersionUrl :"+checkVersionUrl);
		this.upgradeVersionCheckCallBack = upgradeVersionCheckCallBack;
		
		AuxiliaryConstants.oemId = oemId;
		AuxiliaryConstants.appId = appId;
		AuxiliaryConstants.packagename = packagename;
		AuxiliaryConstants.hid = hid;
		AuxiliaryConstants.uid = uid;
	}
	
	public AppUpgradeAuxiliaryer(String oemId, String appId,String packagename, String mironoVersion,
			String hid, String sn, String localIp, UpgradeVersionCheckCallBack upgradeVersionCheckCallBack) {

		if(!StringUtil.isNotNull(appId)){
			appId = "-1";
		}
		// This form adds sn and localIp to the URL and writes no log lines.
		checkVersionUrl = UrlListUtil.getVersionCheckUrl(oemId, packagename, hid,
				mironoVersion, appId, sn, localIp);
		this.upgradeVersionCheckCallBack = upgradeVersionCheckCallBack;
		AuxiliaryConstants.oemId = oemId;
		AuxiliaryConstants.appId = appId;
		AuxiliaryConstants.packagename = packagename;
		AuxiliaryConstants.hid = hid;
		AuxiliaryConstants.sn = sn;
		AuxiliaryConstants.localIp = localIp;
	}
	
	/**
	 * Here appId is an int converted to text, so no "-1" default applies; this form also stores
	 * the URL and the local version in AuxiliaryConstants.
	 */
	public AppUpgradeAuxiliaryer(String oemId,int appId, String packagename, String mironoVersion, String hid,String uid,
			UpgradeVersionCheckCallBack upgradeVersionCheckCallBack) {
		Utility.log("YP -->> local apk version :"+mironoVersion);
		checkVersionUrl = UrlListUtil.getVersionCheckUrlForReport(oemId, packagename, hid,mironoVersion, String.valueOf(appId), uid);
		Utility.log("YP -->> checkVersionUrl :"+checkVersionUrl);
		this.upgradeVersionCheckCallBack = upgradeVersionCheckCallBack;

		AuxiliaryConstants.oemId = oemId;
		AuxiliaryConstants.appId = String.valueOf(appId);
		AuxiliaryConstants.packagename = packagename;
		AuxiliaryConstants.hid = hid;
		AuxiliaryConstants.uid = uid;
		
		AuxiliaryConstants.checkVersionUrl = this.checkVersionUrl;
		AuxiliaryConstants.mironoVersion = mironoVersion;
	}
	
	public void setSendTime(UpdateInfo info){
		if(info != null){
			AuxiliaryConstants.sendtime = info.getSendtime();
		}
	}
	
	public AppUpgradeAuxiliaryer checkVersion() {
		Utility.log("YP -->> upgrade module current version :"+VersionConstants.currentVersion);
		// A call made while a check is running only returns this, which still allows chaining
		// after the constructor.
		if(!isChecking){
			startCheckVersion();
		}
		return this;
	}
	
	final void responseError(String err){
		// Failures before the limit stay silent so that the timer can retry.
		if(currentCheckCount >= checkUrlMaxCount){
			cancelTimerTask();
			upgradeVersionCheckCallBack.onError(err);
		}
	}
	
	public void startCheckVersion(){
		task = new TimerTask() {
			
			public void run() {
				// The first tick runs after 1 ms and starts the first attempt without counting it.
				// Because the thread's constructor sets isChecking, the block below skips a retry
				// on that same tick.
				if(isFirstTime){
					isFirstTime = false;
					
					new CheckVersionThread().start();
				}
				synchronized(this){

					// Later ticks, every 5 s with the default delayTime, start a retry only after
					// the previous attempt has cleared isChecking.
					if(currentCheckCount < checkUrlMaxCount){
						if(!isChecking){
							currentCheckCount++;
							delayTime = delayTime2*currentCheckCount;
							new CheckVersionThread().start();
							Utility.log("reCheck..........................");
						}
					}else {
						// Once the limit is reached the timer stops even if the last attempt is
						// still pending; that attempt's result still reaches the handler.
						cancelTimerTask();
					}
				}
			}
		};
		
		timer.schedule(task, 1, delayTime);
		
	}
	
	/**
	 * Stops both the timer and its task and clears isChecking; a cancelled java.util.Timer rejects
	 * new schedules, so another check needs a new instance.
	 */
	final void cancelTimerTask(){
			timer.cancel();
			task.cancel();
			isChecking=false;
			System.out.println("restart count:"+currentCheckCount);
		
	}


	/**
	 * Read on every tick, so it also changes the limit of a check that is already running.
	 */
	public void setUpgradeCheckTimes(int times){
		this.checkUrlMaxCount = times;
	}
	public void setHttpConnTimeOut(int Millis){
		httpConnTimeOut = Millis;
	}
	
	public void setHttpReadTimeOut(int Millis){
		httpReadTimeOut = Millis;
	}

	class CheckVersionThread extends Thread{
		public CheckVersionThread() {
			isChecking = true;
		}
		@Override
		public void run() {
			Logger.debug("AppUpgradeAuxiliaryer", "DataAsyncTask");
			UpdateInfo entity = null;
			// Any exception from fetching or parsing is sent as FAILED; a parsed result, even a
			// null one, is sent as SUCCESS and checked by the handler.
			Message msg = versionHandler.obtainMessage();
			try {
				String url = checkVersionUrl;
				
				entity = MironoData.getInstance().parseUpdateInfo(url);
				msg.obj = entity;
				msg.what = SUCCESS;
				versionHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				msg.obj = entity;
				msg.what = FAILED;
				versionHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Called from versionHandler, so on the thread that created the instance.
	 */
	public interface UpgradeVersionCheckCallBack{
		void onHasUpgrade(UpdateInfo updateInfo);
		
		void onError(String msg);

		void onNOUpgrade(UpdateInfo updateInfo);
	}
}
