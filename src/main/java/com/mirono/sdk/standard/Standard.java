/*
 * Forwards both order calls unchanged to AccountManager. Unlike the fixed-origin variant, the
 * caller's channelId and isvip fill the last two film-order slots, and isvip fills the last
 * product-order slot.
 */
package com.mirono.sdk.standard;

import com.mirono.epg.corelib.model.account.AccountManager;
import com.mirono.epg.corelib.model.account.GetOrderResult;
import com.mirono.sdk.interfaces.BaseOem;

public class Standard extends BaseOem {

	@Override
	public GetOrderResult createFilmOrderNo(String uid, String vid,
			String vName, String price, String channelId, String isvip) {
		return AccountManager.GetInstance().getFilmOrderNo(uid, vid, vName,
				price, channelId, isvip);
	}

	@Override
	public GetOrderResult createPorductOrderNo(String uid, String productId,
			String productName, String price, String isvip) {
		return AccountManager.GetInstance().getProductOrderNo(uid, productId,
				productName, price, isvip);
	}

}
