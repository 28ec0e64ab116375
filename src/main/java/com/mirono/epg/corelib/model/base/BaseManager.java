/*
 * Rewrites the hid, uid and oemid query values of a URL with those of the user that AuthManager
 * currently holds. The USE_ flags are compile-time constants with no logic in this class.
 */
package com.mirono.epg.corelib.model.base;

import android.net.Uri;
import android.text.TextUtils;

import com.mirono.epg.ap.AuthManager;

public class BaseManager {

	public final static boolean USE_LOCL=true;
	public final static boolean USE_NEW_INTERFACE=true;
	public final static boolean USE_NEW_RESUME=true;
	
	/**
	 * Returns url unchanged when it is empty or no user is held, and leaves alone any key missing
	 * from the query. For example, hid=7 with a user hid of 9 becomes hid=9.
	 */
	public static String replaceHidUid(String url){
		if(!TextUtils.isEmpty(url)){
			String oldhid=getValueFromUrl(url, "hid");
			String olduid=getValueFromUrl(url, "uid");
			String oldoemid=getValueFromUrl(url, "oemid");
			if(AuthManager.GetInstance().getUser()!=null){
				if(!TextUtils.isEmpty(oldhid)){
					String newhid=AuthManager.GetInstance().getUser().getHid();
					url=url.replaceAll("hid="+oldhid, "hid="+newhid);
				}
				if(!TextUtils.isEmpty(olduid)){
					String newuid=AuthManager.GetInstance().getUser().getUid();
					url=url.replaceAll("uid="+olduid, "uid="+newuid);
				}
				if(!TextUtils.isEmpty(oldoemid)){
					String newoemid=AuthManager.GetInstance().getUser().getOemid();
					url=url.replaceAll("oemid="+oldoemid, "oemid="+newoemid);
				}
				
			}
		}
		return url;
	}
	private static String getValueFromUrl(String url,String key){
		Uri uri = Uri.parse(url);
		String value = uri.getQueryParameter(key);
		return value;
	}
	
}
