package com.mirono.epg.corelib.model.account;

import android.net.Uri;

import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.ap.UrlList;
import com.mirono.tvutils.LogUtil;

/**
 * Creates order numbers on the billing server (UrlList.account) for a film or a product.
 */
public class AccountManager {

	private static AccountManager instance = new AccountManager();

	private AccountManager() {
	}

	public static AccountManager GetInstance() {
		return instance;
	}

	/**
	 * Order number for one film; null when there is no URL list or the server does not answer.
	 */
	public GetOrderResult getFilmOrderNo(String uid, String filmId,
			String filmName, String price, String cpid, String from) {
		return getOrder("filmorder", "uid", uid, "filmid", filmId, "filmname",
				filmName, "price", price, "cpid", cpid, "from", from);
	}

	/**
	 * Order number for a product (a package of films).
	 */
	public GetOrderResult getProductOrderNo(String uid, String productId,
			String productName, String price, String from) {
		return getOrder("productorder", "uid", uid, "productid", productId,
				"productname", productName, "price", price, "from", from);
	}

	private GetOrderResult getOrder(String action, String... params) {
		UrlList urls = AuthManager.GetInstance().getUrlList();
		if (urls == null) {
			return null;
		}
		StringBuilder url = new StringBuilder(urls.getAccount())
				.append("&action=").append(action)
				.append("&responseformat=xml");
		for (int i = 0; i < params.length; i += 2) {
			url.append('&').append(params[i]).append('=')
					.append(Uri.encode(params[i + 1] == null ? "" : params[i + 1]));
		}
		GetOrderResult result = null;
		try {
			GetOrderResultParser parser = new GetOrderResultParser();
			parser.setUrl(url.toString());
			result = parser.getOrderResult();
		} catch (Exception e) {
			LogUtil.d("AccountManager-->getOrder-->" + e);
		}
		return result;
	}
}
