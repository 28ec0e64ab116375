/*
 * Default IOem base: order-number calls return null unless a subclass overrides them, and auth and
 * proxy settings come from the config-backed ConfigAuth and ConfigProxy.
 */
package com.mirono.sdk.interfaces;

import com.mirono.epg.ap.IAuth;
import com.mirono.epg.ap.IProxy;
import com.mirono.epg.corelib.model.account.GetOrderResult;
import com.mirono.sdk.standard.ConfigAuth;
import com.mirono.sdk.standard.ConfigProxy;

public abstract class BaseOem implements IOem {

	@Override
	public GetOrderResult createFilmOrderNo(String userName, String vid,
			String vName, String price, String cpid, String isvip) {
		return null;
	}

	@Override
	public GetOrderResult createPorductOrderNo(String userName,
			String productId, String productName, String price, String isvip) {
		return null;
	}
	
	@Override
	public IAuth getAuth() {
		// A new instance is built on each call, so separate callers never get the same object.
		return new ConfigAuth();
	}
	@Override
	public IProxy getProxy() {
		return new ConfigProxy();
	}
}
