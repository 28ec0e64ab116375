package com.mirono.statistics.service;

import static org.junit.Assert.assertEquals;

import com.mirono.epg.ap.AuthFixture;
import com.mirono.logsdk.service.LogCaptureTest;
import com.mirono.statistics.reback.StatisticsTerminalInfoBack;
import com.vooleglib.MironoGLib;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import stubs.StatisticsServer;

/** The terminal-info report, driven as ReportManager drives it once MironoPlay has started the daemons. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTerminalInfoServiceTest {

	private static final String DONE = "{\"status\":\"0\",\"message\":\"成功!\"}";

	private final StatisticsTerminalInfoService service = StatisticsTerminalInfoService.getInstance();
	private final StatisticsServer statServer = new StatisticsServer();
	/**
	 * Blocks the test until the service's background reply arrives, in the order results were
	 * sent.
	 */
	private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
	private final StatisticsTerminalInfoBack back = new StatisticsTerminalInfoBack() {
		@Override
		public void reBack(String json) {
			results.add(json);
		}
	};

	@Before
	public void startServer() throws Exception {
		statServer.start("statistics.example", 80);
	}

	@After
	public void stop() {
		statServer.stop();
		MironoGLib.killExe(AuthFixture.AUTH.getAuthFileName());
		MironoGLib.killExe("videodaemon");
	}

	private void init() throws Exception {
		// The second argument reaches the report as its oemid when the local daemons are not
		// running, as the no-daemon test shows.
		service.initBasicData("http://statistics.example/terminal", "-1", "2.1.0", "", RuntimeEnvironment.getApplication(),
				back, null);
		assertEquals("{\"status\":\"0\",\"message\":\"初始化成功\"}", results.poll(10, TimeUnit.SECONDS));
	}

	private String info(String... attributes) {
		// Reads the first report's first info element; an absent attribute reads as an empty
		// string, which is how the no-daemon test sees an empty uid.
		Element info = statServer.reports.get(0).first("info");
		StringBuilder values = new StringBuilder();
		for (String name : attributes)
			values.append(name).append('=').append(info.getAttribute(name)).append(' ');
		return values.toString().trim();
	}

	@Test
	public void terminalInfoCarriesTheUserAndTheDaemonVersions() throws Exception {
		// The auth module reports this version and build time, which show up as vooleauth and
		// authcompile.
		AuthFixture.start("version", "3.1.2", "buildtime", "20240105");
		LogCaptureTest.startVideoDaemon();
		init();

		service.transferAppinfoReportMessage(back);

		assertEquals(DONE, results.poll(10, TimeUnit.SECONDS));
		assertEquals("AppinfoReport 7", statServer.reports.get(0).params.get("action") + " "
				+ statServer.reports.get(0).params.get("oemid"));
		// The user comes from the running auth module; the agent version, build and libs come from
		// the video daemon started above.
		assertEquals("hid=h1 oemid=7 uid=u1 vooleauth=3.1.2 authcompile=20240105 vooleagent=2.0.7 agentcompile=20231120 agentlibs=1.4",
				info("hid", "oemid", "uid", "vooleauth", "authcompile", "vooleagent", "agentcompile", "agentlibs"));
	}

	@Test
	public void withoutTheLocalDaemonsTheReportNamesNoUser() throws Exception {
		init();
		service.transferAppinfoReportMessage("1", "2.2.0", "1.0", back);

		assertEquals(DONE, results.poll(10, TimeUnit.SECONDS));
		assertEquals("-1", statServer.reports.get(0).params.get("oemid"));
		// With no auth module or video daemon, the uid and the agent version stay empty and the
		// oemid falls back to the -1 given to init.
		assertEquals("oemid=-1 uid= vooleagent= apkstarttype=1 upgradeversion=2.2.0",
				info("oemid", "uid", "vooleagent", "apkstarttype", "upgradeversion"));
	}

	@Test
	public void configFilesAreReported() throws Exception {
		init();
		service.transferAppconfigReportMessage("channel=7", "port=5656", back);

		assertEquals(DONE, results.poll(10, TimeUnit.SECONDS));
		StatisticsServer.Report report = statServer.reports.get(0);
		assertEquals("AppconfigReport", report.params.get("action"));
		// The first argument goes into the properties element and the second into voolert.
		assertEquals("channel=7|port=5656", report.first("properties").getTextContent() + "|"
				+ report.first("voolert").getTextContent());
	}

	@Test
	public void reportNobodyTakesIsToldAsFailed() throws Exception {
		init();
		// Stopping the server after init makes the report fail, and the callback gets status 1.
		statServer.stop();
		service.transferAppinfoReportMessage(back);

		assertEquals("{\"status\":\"1\",\"message\":\"失败!\"}", results.poll(10, TimeUnit.SECONDS));
	}
}
