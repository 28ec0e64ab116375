/*
 * Holds one process-wide SDK object that wires an ad controller to a client-supplied player and
 * keeps a user cache string in private shared preferences. init must run first: it stores the
 * context, obtains the controller, initialises it with the player and UI controller, then has the
 * player build a listener around the controller's event listener and hand it to its own setup.
 * saveUsercache depends on that stored context, while getUsercache takes its own context. The
 * handler and listener getters and release do nothing useful until init has run.
 */
package com.mirono.adsdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mirono.adsdk.core.interf.IAdController;
import com.mirono.adsdk.core.interf.IAdUIController;
import com.mirono.adsdk.core.interf.IMironoAdEventListener;
import com.mirono.adsdk.core.interf.IMironoAdOperationHandler;
import com.mirono.adsdk.core.interf.IMironoAdPlayer;
import com.mirono.adsdk.core.util.Lg;

public class MironoAdSDK {
	
	private static MironoAdSDK instance = null;
	
	private static final String SDK_VERSION = "3.27.1";
	
	private static final String SHARED_FILE_NAME  = "adsdk_cache";
	private static final String SHARED_KEY_USERCACHE = "usercache";
	
	public static final String ACTION_UPDATE_USER_CACHE = "com.mirono.adsdk.core.UPDATE_USER_CACHE";
	public static final String INTENT_EXTRA_USER_CACHE = "usercache";
	
	private Context mContext = null;
	
	/**
	 * Created on the first call and reused afterwards; the private constructor leaves this as the
	 * only way to obtain the object.
	 */
	public static MironoAdSDK getInstance(){
		if(instance==null){
			instance = new MironoAdSDK();
		}
		return instance;
	}
	
	private IAdController mAdController = null;
	
	/**
	 * get the operation handler.
	 * 
	 * we make this method for getting the handler object that we can operate the others outside.
	 * if the object is null,plz make sure that you have called the init method.
	 * */
	public IMironoAdOperationHandler getVoolAdOperationHandler(){
		// Returns null until init has set the controller.
		return mAdController!=null?mAdController.getAdOperationHandler():null;
	}
	
	/**
	 * get the ad event listener object.
	 * */
	public IMironoAdEventListener getMironoAdEventListener(){
		return mAdController!=null?mAdController.getAdEventListener():null;
	}
	
	private MironoAdSDK(){
	}
	
	/**
	 * this is the  main entry,we will call this method init the sdk. 
	 * */
	public void init(Context context, IMironoAdPlayer adPlayer,IAdUIController adUIController,Object orignalListener) {
		
		Lg.d("MironoAdSDK init...3.27.1");
		mContext = context;
		mAdController = AdControllerFactory.getAdController("");
		// The controller is initialised before the player listener is created, so the event
		// listener passed on below comes from an initialised controller.
		mAdController.init(adPlayer,adUIController);
		
		Object adPlayerListener = adPlayer.createMironoPlayerListener(mAdController.getAdEventListener(), orignalListener);
		adPlayer.originalInit(context, adPlayerListener);
	
	}
	
	public void saveUsercache(String usercache){
		if(mContext!=null){
			
			SharedPreferences sp = mContext.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
			// commit writes synchronously, so the value is stored before the broadcast is sent.
			sp.edit().putString(SHARED_KEY_USERCACHE, usercache).commit();
		
			//发布出去
			sendUsercacheUpdateBoardcast(usercache);
		}else{
			Lg.e("saveUsercache error/ the context is null !");
		}
	}
	
	public String getUsercache(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(SHARED_KEY_USERCACHE, "");
	}
	
	private void sendUsercacheUpdateBoardcast(String usercache){
		Intent intent = new Intent(ACTION_UPDATE_USER_CACHE);
		intent.putExtra(INTENT_EXTRA_USER_CACHE, usercache);
		mContext.sendBroadcast(intent);
	}
	
	public void release() {
		
		if(mAdController!=null){
			mAdController.release();
		}
	}
}
