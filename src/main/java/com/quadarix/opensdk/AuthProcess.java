/*
 * Runs a two-step authorization against an HTTP API with Volley. The constructor immediately
 * queues a request for an authorize code, and its response goes to authCodeListener. That listener
 * queues a second request, carrying a key derived from appid, secret and the code, to obtain an
 * access token. The token or an error message is finally reported through the caller's
 * AuthListener.
 */
package com.quadarix.opensdk;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.melnovik.md5.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthProcess {
	
	private static final String TAG = "AuthProcess";
	
	private String mappid;
	private String msecret;
	
	private MORETVListener.AuthListener authListen;
	 
	private static String authUrl = "http://open.quadarix.com.cn/authorize?appid=%s";
	private static String accessTokenUrl = "http://open.quadarix.com.cn/get_access_token?key=%s&authorize_code=%s";
	
	/**
	 * Static, so every AuthProcess shares the queue passed to the most recent constructor call.
	 */
	private static RequestQueue mRequestQueue;
	
	/**
	 * Bridges step one to step two: a code triggers accessToken with the stored appid and secret,
	 * and an error goes straight to authListen.
	 */
	private MORETVListener.AuthCodeListener authCodeListener = new MORETVListener.AuthCodeListener() {
		
		@Override
		public void onAuthCode(String authCode) {
			accessToken(mappid, msecret, authCode);
		}

		@Override
		public void onError(String errMessage) {
			authListen.onAuthError(errMessage);
		}
	};
	
	private MORETVListener.AccessTokenListener accessTokenListener = new MORETVListener.AccessTokenListener() {
		
		@Override
		public void onAccessToken(String accessToken) {
			authListen.onAuthSuccess(accessToken);
		}

		@Override
		public void onError(String errMessage) {
			authListen.onAuthError(errMessage);
		}
	};
	
	public AuthProcess(String appid, String secret, MORETVListener.AuthListener listen, RequestQueue mQueue){
		mappid = appid;
		msecret = secret;
		authListen = listen;
		mRequestQueue = mQueue;
		auth(mappid);
	}
	
	private void auth(String appid){
		String url = String.format(authUrl,appid);
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, 
			new Response.Listener<JSONObject>() {
		    	@Override
		    	public void onResponse(JSONObject response) {
		    		Log.d(TAG, response.toString());
		    		// A reply without authorize_code is passed on whole, as its text, to be the
		    		// error message.
		    		if(response.has("authorize_code")){
		    			try {
		    				authCodeListener.onAuthCode(response.getString("authorize_code"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
		    		}else{
		    			authCodeListener.onError(response.toString());	    			
		    		}
		    	}
		    }, new Response.ErrorListener() {
		    	@Override
		    	public void onErrorResponse(VolleyError error) {
		    		Log.e(TAG, error.getMessage(), error);
		    		authCodeListener.onError(error.getMessage());
		    	}
		    });
		mRequestQueue.add(jsonObjectRequest);
		
	}
	
	private void accessToken(String appid, String secret, String authCode){
		// The derived key is sent in place of the secret, so the secret itself never appears in
		// the URL.
		String key = getkey(appid, secret, authCode);
		String url = String.format(accessTokenUrl,key,authCode);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, 
				new Response.Listener<JSONObject>() {
			    	@Override
			    	public void onResponse(JSONObject response) {
			    		Log.d(TAG, response.toString());
			    		if(response.has("access_token")){
			    			try {
								accessTokenListener.onAccessToken(response.getString("access_token"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
			    		}else{
			    			accessTokenListener.onError(response.toString());
			    		}
			    	}
			    }, new Response.ErrorListener() {
			    	@Override
			    	public void onErrorResponse(VolleyError error) {
			    		Log.e(TAG, error.getMessage(), error);
			    		accessTokenListener.onError(error.getMessage());
			    	}
			    });
			mRequestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Joins the three values with underscores, so appid a, secret s and code c give a_s_c. It then
	 * hashes the result with Md5Util.md5 and lower-cases it.
	 */
	private String getkey(String appid, String secret, String authcode){
		return Md5Util.md5( appid + "_" + secret + "_" + authcode).toLowerCase();
	}

}
