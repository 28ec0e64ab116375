/*
 * Reads the string fields expire_seconds, ticket and url from a JSON object into a WeiXinQRItem
 * that getItem exposes.
 */
package com.mirono.epg.corelib.model.account;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinQRItemParser   {

	public WeiXinQRItem getItem() {
		return item;
	}

	private WeiXinQRItem item = null;

	/* 解析JSON */
	public void parse(String jsonStr)  {
		
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			item = new WeiXinQRItem();
			
			item.setExpireSeconds(jsonObj.getString("expire_seconds"));
			item.setTicket(jsonObj.getString("ticket"));
			item.setUrl(jsonObj.getString("url"));

		} catch (JSONException e)
		{
			// Malformed JSON or a missing field leaves getItem returning null rather than a partly
			// filled item.
			item = null;
			e.printStackTrace();
		}
		
	}

}
