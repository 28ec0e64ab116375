package com.mirono.statistics.service;

import static org.junit.Assert.assertEquals;

import com.mirono.statistics.reback.StatisticsTerminalInfoBack;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StatisticsServer;

/** The terminal-info report, driven as ReportManager drives it. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTerminalInfoServiceTest {

	private static final String DONE = "{\"status\":\"0\",\"message\":\"成功!\"}";
	private static final String FAILED = "{\"status\":\"1\",\"message\":\"失败!\"}";

	private final StatisticsTerminalInfoService service = StatisticsTerminalInfoService.getInstance();
	private final StatisticsServer statServer = new StatisticsServer();
	private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
	private final StatisticsTerminalInfoBack back = new StatisticsTerminalInfoBack() {
		@Override
		public void reBack(String json) {
			results.add(json);
		}
	};

	@Before
	public void init() throws Exception {
		statServer.start("statistics.example", 80);
		service.initBasicData("http://statistics.example/terminal", "-1", "2.1.0", "", RuntimeEnvironment.getApplication(),
				back, null);
		assertEquals("{\"status\":\"0\",\"message\":\"初始化成功\"}", results.poll(10, TimeUnit.SECONDS));
	}

	@After
	public void stop() {
		statServer.stop();
	}

	@Test
	public void withoutTheLocalDaemonsTheReportNamesNoUser() throws Exception {
		service.transferAppinfoReportMessage(back);

		assertEquals(DONE, results.poll(10, TimeUnit.SECONDS));
		StatisticsServer.Report report = statServer.reports.get(0);
		assertEquals("AppinfoReport -1 -1", report.params.get("action") + " " + report.params.get("oemid") + " "
				+ report.first("info").getAttribute("oemid"));
		assertEquals("", report.first("info").getAttribute("vooleagent"));
	}

	@Test
	public void configFilesAreReported() throws Exception {
		service.transferAppconfigReportMessage("channel=7", "proxy_port=5656", back);

		assertEquals(DONE, results.poll(10, TimeUnit.SECONDS));
		StatisticsServer.Report report = statServer.reports.get(0);
		assertEquals("AppconfigReport", report.params.get("action"));
		assertEquals("channel=7|proxy_port=5656", report.first("properties").getTextContent() + "|"
				+ report.first("voolert").getTextContent());
	}

	@Test
	public void reportNobodyTakesIsToldAsFailed() throws Exception {
		statServer.stop();
		service.transferAppinfoReportMessage("1", "2.2.0", "1.0", back);

		assertEquals(FAILED, results.poll(10, TimeUnit.SECONDS));
	}
}
