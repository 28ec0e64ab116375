package com.mirono.sdk.interfaces;

import com.mirono.epg.ap.IAuth;
import com.mirono.epg.ap.IProxy;
import com.mirono.epg.corelib.model.account.GetOrderResult;

/**
 * Per-OEM hooks for auth, proxy and order creation. BaseOem supplies defaults.
 */
public interface IOem {

	/**
	 * Implementations supply the auth settings, such as port and file name.
	 */
	IAuth getAuth();

	/**
	 * Implementations supply the proxy settings, such as ports and file name.
	 */
	IProxy getProxy();

	/**
	 * 获取单点订单号
	 * 
	 * @param userName
	 *            机顶盒标识
	 * @param vid
	 *            影片Id
	 * @param vName
	 *            影片名称
	 * @param price
	 * @param cpid
	 *            CPID
	 * @param isvip
	 * @return {@link GetOrderResult}
	 */
	GetOrderResult createFilmOrderNo(String userName, String vid, String vName,
			String price, String cpid, String isvip);

	/**
	 * 获取产品订单号
	 * 
	 * @param userName
	 *            用户名/机顶盒标识
	 * @param productId
	 *            产品Id
	 * @param productName
	 *            产品名称
	 * @param price
	 * @param isvip
	 * @return {@link GetOrderResult}
	 */
	GetOrderResult createPorductOrderNo(String userName, String productId,
			String productName, String price, String isvip);

}
