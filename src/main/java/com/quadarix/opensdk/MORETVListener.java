/*
 * Callback interfaces for the SDK: AuthListener and MoviesUpdateListener report results to
 * callers, while the two protected ones link the authorize-code and access-token steps inside the
 * package.
 */
package com.quadarix.opensdk;

import org.json.JSONObject;

public class MORETVListener {
	    public static interface AuthListener{
	    	void onAuthSuccess(String accessToken);
	    	void onAuthError(String errMessage);
	    }
	    
	    protected static interface AuthCodeListener{
	    	void onAuthCode(String authCode);
	    	void onError(String errMessage);
	    }
	    
	    protected static interface AccessTokenListener{
	    	void onAccessToken(String accessToken);
	    	void onError(String errMessage);
	    }
	    
	    public static interface MoviesUpdateListener{
	    	void onMoviesUpdateSuccess(JSONObject response);
	    	void onMoviesUpdateError(String errMessage);
	    }

}
