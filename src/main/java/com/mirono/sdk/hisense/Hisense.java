/*
 * Overrides both order calls of BaseOem so they reach AccountManager instead of returning null,
 * tagging each order with one fixed origin value.
 */
package com.mirono.sdk.hisense;

import com.mirono.epg.corelib.model.account.AccountManager;
import com.mirono.epg.corelib.model.account.GetOrderResult;
import com.mirono.sdk.interfaces.BaseOem;

public class Hisense extends BaseOem {

	private static final String HISENSE_ORDER_FROM = "22";

	@Override
	public GetOrderResult createFilmOrderNo(String userName, String vid,
			String vName, String price, String cpid, String isvip) {
		// cpid goes in the fifth slot and HISENSE_ORDER_FROM in the last, so the isvip argument is
		// dropped.
		return AccountManager.GetInstance().getFilmOrderNo(userName, vid, vName,
				price, cpid, HISENSE_ORDER_FROM);
	}

	@Override
	public GetOrderResult createPorductOrderNo(String userName,
			String productId, String productName, String price, String isvip) {
		return AccountManager.GetInstance().getProductOrderNo(userName,
				productId, productName, price, HISENSE_ORDER_FROM);
	}

}
