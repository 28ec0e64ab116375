/*
 * Keeps one eagerly created shared instance that recharges the logged-in user's account with a
 * newly obtained card number. order first calls getCardno. getCardno builds a request URL from a
 * time-based sequence number and an encrypted form of it, reads the parsed XML reply, and decrypts
 * the card number it returns. order then passes that card number and the user id from AuthManager
 * to AccountManager.recharge and returns the resulting status string.
 */
package com.mirono.epg.corelib.model.account4changhong;

import android.util.Log;

import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.corelib.model.account.AccountManager;
import com.mirono.epg.corelib.model.account.RechargeResult;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountManager4ChangHong {

	private static AccountManager4ChangHong intance = new AccountManager4ChangHong();

	private AccountManager4ChangHong() {
	}

	public static AccountManager4ChangHong getIntance() {
		return intance;
	}

	private String currentType;

	public String getCurrentType() {
		return currentType;
	}

	public void setCurrentType(String currentType) {
		this.currentType = currentType;
	}

	public String getCardno() {
		long curtime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmsssss");
		// The same sequence number is sent both in encrypted form as createno and as plain text as
		// sequenceno.
		String sequeceno = "50000101_" + sdf.format(new Date(curtime));
		String url = "http://cardauth.vendor.example/tv/playauth.php" + "?actiontype=" + 21 + "&createno="
				+ EncryptUtil.requestEncrypt(sequeceno, "PARTNER_ID_PLACEHOLDER", "CARD_KEY_PLACEHOLDER") + "&num=1"
				+ "&sequenceno=" + sequeceno + "&format=1&type=1";
		Log.d("sj", "--------getCardno-----url-->>"+url);
		GetCardNoResultParser parser = new GetCardNoResultParser();
		String cardNo = null;
		try {
			parser.setUrl(url);
			cardNo = EncryptUtil.cardnoDecrypt(parser.getResult().getCardno(),"CARD_KEY_PLACEHOLDER");
			Log.d("sj", "-------getCardno------->>"+(cardNo != null));
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("sj", "Exception--------getCardno------->>");
			// Any failure in the request, the parsing or the decryption yields null, and order
			// still passes that null on to recharge.
			cardNo = null;
		}
		return cardNo;

	}

	public String order() {
		String cardNo = getCardno();
		Log.d("sj", "cardNo==================》》》"+(cardNo != null));
		String uid = AuthManager.GetInstance().getUser().getUid();
		RechargeResult recharge = AccountManager.GetInstance().recharge(uid, cardNo);
		return recharge.getStatus();
	}

}
