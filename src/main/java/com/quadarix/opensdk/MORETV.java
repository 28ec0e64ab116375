/*
 * Static entry point that wires a shared Volley queue, a repeating authorization timer and
 * detail-page launching. setContext must run before setKey, because the timer's first run, one
 * second later, passes mQueue to AuthProcess. Each run fetches a fresh token and forwards it to
 * the caller's listener; an error stops the timer.
 */
package com.quadarix.opensdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Timer;
import java.util.TimerTask;

public class MORETV {
	
	private static final String TAG = "MORETV";
	
	private static MORETVListener.AuthListener mAuthListener;
	
	private static String mappid;
	private static String msecret;
		
	private static RequestQueue mQueue;
	
	/**
	 * Timer period in milliseconds: 7,140,000 ms is 119 minutes, and the isvip value of 86,340,000
	 * ms is 23 hours 59 minutes.
	 */
	private static int validite_time = 7140*1000;
	
	private static Timer timer;	
	
	public static void setContext(Context context){
		mQueue = Volley.newRequestQueue(context);
	}
	
	public static void setKey(String appid, String secret, boolean isvip, MORETVListener.AuthListener listener){
		mappid = appid;
		msecret = secret;
		mAuthListener = listener;
		// Cancelling the old timer keeps repeated setKey calls from running several refresh loops
		// at once.
		if(timer != null)
			timer.cancel();
		timer = new Timer();
		if(isvip)
			validite_time = 86340*1000;
		else
			validite_time = 7140*1000;
		timer.schedule(new TimerTask(){
			public void run(){
				new AuthProcess(mappid, msecret, innerAuthListener, mQueue);
			}
		}, 1000, validite_time);
	}
	
	public static void getMoviesUpdate(String accessToken, MORETVListener.MoviesUpdateListener moviesUpdateListener){
		new MoviesUpdate(accessToken, moviesUpdateListener, mQueue);
	}
	
	public static void enterDetailPage(Context context, String linkdata){
		Intent intent = new Intent();
		intent.setAction("moretv.action.applaunch");
		Bundle bundle = new Bundle();
		bundle.putString("Data", linkdata);
		bundle.putString("ReturnMode", "0");
		intent.putExtras(bundle);
		context.startActivity(intent);
		
	}
	
	private static MORETVListener.AuthListener innerAuthListener = new MORETVListener.AuthListener() {
		
		@Override
		public void onAuthSuccess(String accessToken) {
			mAuthListener.onAuthSuccess(accessToken);
		}

		@Override
		public void onAuthError(String errMessage) {
			// Cancelling here stops all later refreshes until setKey is called again.
			timer.cancel();
			mAuthListener.onAuthError(errMessage);
		}
	};
}
