/*
 * Requests movie data for an access token and hands the reply to a listener. The constructor does
 * all the work: it formats the URL, queues a Volley JSON request and returns. The listener is
 * called later with the whole JSON object or the error message.
 */
package com.quadarix.opensdk;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class MoviesUpdate {
	
	private static final String TAG = "MoviesUpdate";
	
	private MORETVListener.MoviesUpdateListener moivesUpdateListener;
	
	private static String moivesUpdateUrl = "http://open.quadarix.com.cn/position/movie?access_token=%s";
	
	public MoviesUpdate(String accessToken, MORETVListener.MoviesUpdateListener listen, RequestQueue mQueue){
		moivesUpdateListener = listen;
		String url = String.format(moivesUpdateUrl, accessToken);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, 
				new Response.Listener<JSONObject>() {
			    	@Override
			    	public void onResponse(JSONObject response) {
			    		Log.d(TAG, response.toString());
			    		// Any JSON reply counts as success here; unlike the replies in
			    		// AuthProcess, no field is checked.
			    		moivesUpdateListener.onMoviesUpdateSuccess(response);
			    	}
			    }, new Response.ErrorListener() {
			    	@Override
			    	public void onErrorResponse(VolleyError error) {
			    		Log.e(TAG, error.getMessage(), error);
			    		moivesUpdateListener.onMoviesUpdateError(error.getMessage());			    		
			    	}
			    });
			mQueue.add(jsonObjectRequest);	
	}

}
