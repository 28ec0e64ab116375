/*
 * Runs background jobs on the worker thread of an IntentService, choosing the job from the
 * "intent_msg" extra: an app update check or a download and reload of the channel list. Results go
 * out as broadcasts with the action constants declared here. A successful update check first
 * stores its address, checksum and messages in static fields, which receivers of HAS_UPDATE_ACTION
 * read back. IntentService handles queued intents one at a time, so the two jobs never overlap.
 */
package com.privinor.activity;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.res.Resources;

import com.privinor.application.MyApp;
import com.privinor.livetv.R;
import com.privinor.parser.XmlParserManager;
import com.privinor.update.UpdateUtils;

public class MainTask extends IntentService {
	public static final String INSTALL_APK_ACTION=
			"com.privinor.livetv.APK_INSTALL_ACTION";
	public static final String DOWNLOAD_FAILED=
			"com.privinor.livetv.APK_DOWNLOAD_FAILED";
	public static final String HAS_UPDATE_ACTION=
			"com.privinor.livetv.APK_HAS_UPDATE_ACTION";
	public static final String CHECK_UPDATE_FAIL_ACTION=
			"com.privinor.livetv.CHECK_UPDATE_FAIL_ACTION";
	public static final String UPDATE_LIVE_ACTION=
			"com.privinor.livetv.LIVE_UPDATE_ACTION";
	public static final String UPDATE_LIVE_FAIL_ACTION=
			"com.privinor.livetv.LIVE_UPDATE_FAIL_ACTION";
	public static final String UPDATE_APK="update_apk";
	public static final String UPDATE_LIVE="update_live";
	
	/**
	 * Written by checkUpdate just before HAS_UPDATE_ACTION is broadcast, and left unchanged when a
	 * check fails.
	 */
	public static String downloadAddress="";
	public static String downloadMd5="";
	public static String[] updateMsgs;
	private UpdateUtils mUpdateUtils;
	
	public MainTask(){
		super("main_task");
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onHandleIntent(Intent intent) {
		// Created once per service instance and reused for any intents handled while it stays
		// alive.
		if(mUpdateUtils==null)
			mUpdateUtils=new UpdateUtils();
		
		// A missing or unrecognised value does nothing and sends no broadcast.
		String intentMsg=intent.getStringExtra("intent_msg");
		if(UPDATE_APK.equals(intentMsg)){
			boolean isUserPress=intent.getBooleanExtra("is_user_check", false);
			checkUpdate(isUserPress);
		}
		else if(UPDATE_LIVE.equals(intentMsg)){
			// The target file sits under the private data directory of the package named in the
			// extra.
			String file="/data/data/"+intent.getStringExtra("packageName")+"/tvlist.so";
			updateDataFromNet(file);
		}
	}
	
	private void updateDataFromNet(String file){
		// If the download succeeds but loadDataLocal returns false, neither the success nor the
		// failure broadcast is sent.
		if(XmlParserManager.downloadXML(this, file)){
			if(ChannelManager.instance(this).loadDataLocal(getApplicationContext())){
				Intent updateSuccIntent=new Intent(UPDATE_LIVE_ACTION);
				sendBroadcast(updateSuccIntent);
			}
		}
		else{
			Intent updateFailedIntent=new Intent(UPDATE_LIVE_FAIL_ACTION);
			sendBroadcast(updateFailedIntent);
		}
	}
	
	private void checkUpdate(boolean isUserPress){
		String pgName="orangeTV";
		String courseUrl="http://update.livetv.example:10086/update/index.php?product=";
		String builderUrl=courseUrl+pgName+"&version=";
		
		// A return of 0 means update details are available; any other value is treated as a
		// failure code.
		int flag=mUpdateUtils.setUpdateAddress(builderUrl,MyApp.nowVersion);
		if(flag==0){
			downloadAddress=mUpdateUtils.getUpdateInfo().getUrl();
			downloadMd5=mUpdateUtils.getUpdateInfo().getMd5();
			updateMsgs=mUpdateUtils.getMessage();
					
			Intent hasUpdateIntent=new Intent(HAS_UPDATE_ACTION);
			sendBroadcast(hasUpdateIntent);
		}
		else{
			// Failures of automatic checks are dropped silently; only a user-started check gets a
			// failure broadcast.
			if(isUserPress){
				updateFailed(flag);
			}
		}
	}
	
	private void updateFailed(int flag){
		Intent updateFailedIntent=new Intent(CHECK_UPDATE_FAIL_ACTION);
		Resources resource=getResources();
		// Both -1 and unlisted codes use the generic failure text; -2 and -3 each pick their own
		// string.
		switch (flag) {
		case -1:
			updateFailedIntent.putExtra("update_info", 
					resource.getString(R.string.update_failed_message_title));
			break;
		case -3:
			updateFailedIntent.putExtra("update_info", 
					resource.getString(R.string.update_no_message_title));
			break;
		case -2:
			updateFailedIntent.putExtra("update_info", 
					resource.getString(R.string.update_empty_message_title));
			break;
		default:
			updateFailedIntent.putExtra("update_info", 
					resource.getString(R.string.update_failed_message_title));
			break;
		}
		
		sendBroadcast(updateFailedIntent);
	}
}
