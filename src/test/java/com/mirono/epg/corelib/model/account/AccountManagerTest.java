/*
 * Starts a stub billing server with one film and one product, then points the auth conf's account
 * address at it. The test asks AccountManager for a film order and for product orders, checking
 * money, status and the pay link.
 */
package com.mirono.epg.corelib.model.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirono.epg.ap.AuthFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.EpgServer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	/**
	 * Film m1 costs "5" and product p1 costs "20". The assertions below expect these amounts back.
	 */
	private final EpgServer billing = new EpgServer().film("movies", "m1", "Film One", false, "5", "")
			.product("p1", "Month", "20");

	@After
	public void stopServers() {
		AuthFixture.stop();
		billing.stop();
	}

	@Test
	public void filmAndProductOrdersGetNumbersAndUnknownOnesAreRefused() throws Exception {
		// Port 0 lets the stub pick a port, and port() then gives the one it bound for the conf's
		// URL.
		billing.start(0);
		assertTrue(AuthFixture.start("url.tv_cs_account", "http://pay.vendor.example:" + billing.port() + "/account?uid=u1"));

		// as sdk.standard.Standard.createFilmOrderNo hands it on
		GetOrderResult film = AccountManager.GetInstance().getFilmOrderNo("u1", "m1", "Film One", "5", "1", "0");
		assertEquals("0", film.getStatus());
		assertEquals("5", film.getMoney());
		// The pay link has to end with the same order id the result reports.
		assertTrue(film.getPayUrl().endsWith("orderid=" + film.getOrderid()));
		assertEquals("20", AccountManager.GetInstance().getProductOrderNo("u1", "p1", "Month", "20", "0").getMoney());
		// Product p9 is not on the server, so its order comes back with status "1".
		assertEquals("1", AccountManager.GetInstance().getProductOrderNo("u1", "p9", "None", "1", "0").getStatus());
	}
}
