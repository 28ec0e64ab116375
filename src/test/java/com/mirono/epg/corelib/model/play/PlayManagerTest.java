/*
 * Checks how PlayManager classifies films from the auth conf's film-to-product, product, order and
 * viewed entries. It also checks that a free film's play address comes from the stub EPG server.
 */
package com.mirono.epg.corelib.model.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirono.epg.ap.AuthFixture;
import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.corelib.model.play.PlayManager.OrderInfo;
import com.mirono.epg.corelib.model.play.PlayManager.PlayType;
import com.mirono.tvutils.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.EpgServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlayManagerTest {

	private final EpgServer epg = new EpgServer()
			.film("movies", "m2", "Free Film", false, "0", "http://stream.vendor.example/m2.mp4");
	private final PlayManager pm = PlayManager.GetInstance();

	@Before
	public void startServers() throws Exception {
		epg.start(0);
		// m2 maps to p2, whose price field is 0, so it is free. m3 maps to p1 and p3, and p3 has
		// an order entry, so it is ordered through p3 with that end date. m4 maps to p1 and has a
		// viewed entry. m1 maps only to p1, with no order or view, so it is charged.
		assertTrue(AuthFixture.start("url.paylist", "http://pay.vendor.example:" + epg.port() + "/epg?uid=u1",
				"film.m1", "p1", "product.p1", "Film One,5,1,48", "film.m2", "p2", "product.p2", "Free,0,1,48",
				"film.m3", "p1,p3", "product.p3", "Month,20,2,30", "order.p3", "2030-01-01", "film.m4", "p1",
				"viewed.m4", "2030-02-02"));
	}

	@After
	public void stopServers() {
		AuthFixture.stop();
		epg.stop();
	}

	@Test
	public void freeFilmGetsItsPlayAddressAfterTheEntitlementCheck() {
		// The address is checked after the entitlement check, and it is the stream URL the stub
		// gives for m2.
		assertEquals("http://stream.vendor.example/m2.mp4", pm.getAuthPlayUrl("m2", "1", PlayType.CDN, "", "").getPlayUrl());
	}

	@Test
	public void filmIsFreeOrderedBoughtOrCharged() {
		assertEquals(OrderInfo.FREE, pm.getPlayInfo("m2", "m2_1", "1", "1").getOrderInfo());
		PlayInfo ordered = pm.getPlayInfo("m3", "m3_1", "1", "1");
		assertEquals(OrderInfo.ORDERED, ordered.getOrderInfo());
		assertEquals("p3", ordered.getCurrentProduct().getPid());
		assertEquals("2030-01-01", ordered.getEndTime());
		assertEquals(OrderInfo.VIEWED, pm.getPlayInfo("m4", "m4_1", "1", "1").getOrderInfo());
		assertEquals(OrderInfo.CHARGE, pm.getPlayInfo("m1", "m1_1", "1", "1").getOrderInfo());
		// m9 appears nowhere in the conf, so the result carries status "1" and the module's
		// message.
		PlayInfo unknown = pm.getPlayInfo("m9", "m9_1", "1", "1");
		assertEquals("1", unknown.getStatus());
		assertEquals("no such film", unknown.getOrderDescription());
	}

	@Test
	public void unansweredCheckStartsTheModuleAgainAndAsksOnceMore() {
		// With the module stopped before the query, getPlayInfo still answers FREE, and afterwards
		// the module is running again.
		AuthManager.GetInstance().exitAuth();
		assertEquals(OrderInfo.FREE, pm.getPlayInfo("m2", "m2_1", "1", "1").getOrderInfo());
		assertTrue(AuthFixture.AUTH.isAuthRunning(RuntimeEnvironment.getApplication()));
	}
}
