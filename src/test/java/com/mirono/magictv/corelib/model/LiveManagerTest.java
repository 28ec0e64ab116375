/*
 * Points the auth conf's live TV address at a stub server holding three programmes on two channels
 * in two categories. LiveManager must return today's guide grouped by category and channel, a
 * single channel's schedule across its days, the server's error for an unknown channel, and null
 * once the module is stopped.
 */
package com.mirono.magictv.corelib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirono.epg.ap.AuthFixture;
import com.mirono.magictv.corelib.model.channel.AssortItem;
import com.mirono.magictv.corelib.model.channel.ChannelItem;
import com.mirono.magictv.corelib.model.channel.ChannelProgramInfo;
import com.mirono.magictv.corelib.model.channel.DateItem;
import com.mirono.magictv.corelib.model.channel.ProgramItem;
import com.mirono.magictv.corelib.model.channel.TodayProgramInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.LiveTvServer;

@RunWith(RobolectricTestRunner.class)
public class LiveManagerTest {

	/**
	 * Formatted like the dates the guide returns, so "today" matches both the stub's entries and
	 * getCurrentTime's prefix.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private LiveTvServer server;

	@Before
	public void startServers() throws Exception {
		// cctv1 has one programme today and one on a past date. cctv5 has only a programme today,
		// in the sport category.
		server = new LiveTvServer().programme("news", "cctv1", "CCTV-1", today, "08:00", "09:00", "Morning")
				.programme("news", "cctv1", "CCTV-1", "2001-01-02", "20:00", "21:00", "Evening")
				.programme("sport", "cctv5", "CCTV-5", today, "10:00", "12:00", "Football");
		server.start(0);
		assertTrue(AuthFixture.start("url.livetvnew", "http://live.vendor.example:" + server.port() + "/live?uid=u1"));
	}

	@After
	public void stopServers() {
		AuthFixture.stop();
		server.stop();
	}

	@Test
	public void guideListsTodaysProgrammesAndOneChannelsDays() {
		TodayProgramInfo info = LiveManager.GetInstance().getTodayProgramInfo();
		assertEquals("0", info.getStatus());
		// Two categories, news and sport, in that order, so index 1 is sport and its first channel
		// is CCTV-5.
		assertEquals(2, info.getAssortList().size());
		ChannelItem cctv5 = (ChannelItem) ((AssortItem) info.getAssortList().get(1)).getChannelList().get(0);
		assertEquals("CCTV-5", cctv5.getTitle());
		DateItem day = (DateItem) cctv5.getDateList().get(0);
		assertEquals("Football", ((ProgramItem) day.getProgramList().get(0)).getProgramName());

		ChannelProgramInfo cctv1 = LiveManager.GetInstance().getChannelProgramInfo("cctv1");
		// The channel query returns both of cctv1's days, today's first and the past date second.
		assertEquals(2, cctv1.getDateList().size());
		assertEquals("2001-01-02", ((DateItem) cctv1.getDateList().get(1)).getDate());
		assertEquals(today, LiveManager.GetInstance().getCurrentTime().substring(0, 10));
	}

	@Test
	public void unknownChannelGivesTheServersErrorAndNoSchedule() {
		ChannelProgramInfo info = LiveManager.GetInstance().getChannelProgramInfo("cctv9");
		assertEquals("1", info.getStatus());
		assertEquals("no such channel", info.getMessage());
		// An unknown channel still gives an empty date list rather than none.
		assertTrue(info.getDateList().isEmpty());
		AuthFixture.stop();
		// Once the module is stopped, the guide request gives null.
		assertNull(LiveManager.GetInstance().getTodayProgramInfo());
	}
}
