package com.mirono.adsdk.core.interf;

import android.content.Context;

/**
 * MironoAdSDK.init calls createMironoPlayerListener first and passes its result to originalInit as
 * adPlayerListener.
 */
public interface IMironoAdPlayer{
	/**
	 * you should prepare the player to play the specified media source
	 * 
	 * */
	public void originalPrepare(String source);
	public void originalStart();
	public void originalPause();
	public void originalStop();
	/**
	 * The position is in milliseconds, as the parameter name says.
	 */
	public void originalSeek(int msec);
	public int originalGetCurrentPosition();
	public int originalGetDuration();
	/**
	 * used to tell the sdk that whether you will push currentPosition value to sdk at normal playing status 
	 * 
	 * @return true to push while false not
	 * */
	public boolean isAutoPushCurrentPosition();

	/**init something,this method will be invoked by this framework internal,
	 * you can do some initialization action in this.
	 * */
	public void originalInit(Context context,Object adPlayerListener);
	/**
	 * create a player listener delegate that will be registered to the origin android player
	 * if you want to use the framework features,you must use the returned object as the delegate registered with player,
	 * you can use your own android player or use android supplied
	 * @param mironoAdListener event listener for client
	 * @param orignalListener original listener if use android suplied
	 * @return a delegate that deals with player events
	 * */
	public Object createMironoPlayerListener(IMironoAdEventListener mironoAdListener,Object orignalListener);
}
