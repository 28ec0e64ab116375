package com.mirono.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.util.Base64;

import com.mirono.android.client.UpAndAu.downloader.FileDownLoaderListener;
import com.mirono.android.client.UpAndAu.model.UpdateInfo;
import com.mirono.android.client.UpAndAu.upgrade.AppUpgradeAuxiliaryer.UpgradeVersionCheckCallBack;
import com.mirono.epg.ap.AuthFixture;
import com.mirono.epg.ap.LevelManager;
import com.mirono.epg.ap.ProxyManager;
import com.mirono.epg.corelib.model.play.PlayManager.OrderInfo;
import com.mirono.logsdk.localservice.LocalService;
import com.mirono.tvutils.BaseApplication;
import com.mirono.tvutils.LocalManager;
import com.vooleglib.MironoGLib;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.EpgServer;
import stubs.LiveTvServer;
import stubs.LogUploadServer;
import stubs.StatisticsServer;
import stubs.UpgradeServer;

/** The SDK's public calls, as the app makes them, against the auth module, proxy and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MironoPlayTest {

	/**
	 * The package the upgrade server offers as version 2.0 of this app; the download test compares
	 * the saved file with these bytes.
	 */
	private static final byte[] APK = "PK new livetv package".getBytes(StandardCharsets.UTF_8);

	private final Application app = RuntimeEnvironment.getApplication();
	private final MironoPlay sdk = MironoPlay.GetInstance();
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final StatisticsServer statistics = new StatisticsServer();
	private final UpgradeServer upgrade = new UpgradeServer().pkg(app.getPackageName(), "2.0", APK);
	/**
	 * Film m1 priced 5 and product p1 priced 20, the amounts the order calls must return.
	 */
	private final EpgServer epg = new EpgServer().film("movies", "m1", "Film One", false, "5", "")
			.product("p1", "Month", "20");
	/**
	 * Dated today, so the guide for today contains the Morning programme.
	 */
	private final LiveTvServer live = new LiveTvServer().programme("news", "cctv1", "CCTV-1",
			new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "08:00", "09:00", "Morning");

	/** A box on which this SDK version ran before, with a conf of the auth module in its files dir. */
	@Before
	public void initSdk() throws Exception {
		statistics.start("statistics.example", 80);
		upgrade.start(0);
		epg.start(0);
		live.start(0);
		AuthFixture.install("film.m2", "p2", "product.p2", "Free,0,1,48",
				"url.terminal_info_stat", "http://statistics.example/terminal?v=1",
				"url.ad_upgrade_url", "http://127.0.0.1:" + upgrade.port() + "/interface/appplatform_UpdateCheck_updateCheck.htm?v=1",
				"url.livetvnew", "http://live.vendor.example:" + live.port() + "/live?uid=u1",
				"url.tv_cs_account", "http://pay.vendor.example:" + epg.port() + "/account?uid=u1");
		LocalManager.GetInstance().init(app);
		LocalManager.GetInstance().saveLocal("SDK_VERSION", "1.0.0");
		// Registers free space for the data directory with StatFs.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);

		sdk.setSdkListener(new MironoPlay.SDKListener() {
			public void onInitCompleted(boolean success) {
				events.add("init " + success);
			}

			public void onReleaseCompleted() {
				events.add("released");
			}
		});
		sdk.init(app, "2.1.0");
		// Every test begins only after a successful init; a failed init fails in setup instead.
		until("init true");
	}

	@After
	public void stop() {
		MironoGLib.killExe(AuthFixture.AUTH.getAuthFileName());
		MironoGLib.killExe("videodaemon");
		statistics.stop();
		upgrade.stop();
		epg.stop();
		live.stop();
	}

	/** Runs the main looper, where the SDK's callbacks arrive, until the test has been told event. */
	private void until(String event) throws InterruptedException {
		// At most 400 rounds of 25 ms, about 10 s, before the assertion reports the events seen so
		// far.
		for (int i = 0; i < 400 && !events.contains(event); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertTrue(event + " in " + events, events.contains(event));
	}

	@Test
	public void initStartsAuthAndProxyAndReportsTheTerminalAndReleaseStopsThem() throws Exception {
		assertEquals("u1", sdk.getUser().getUid());
		assertEquals(LevelManager.Level.LEVEL_NORMAL, LevelManager.GetInstance().getLevelManagerListener().getLevel());
		// Keeps waiting while either the first terminal report or the proxy is missing, up to
		// about 10 s.
		for (int i = 0; i < 400 && (statistics.reports.isEmpty() || !ProxyManager.GetInstance().isProxyRunning()); i++)
			Thread.sleep(25);
		assertTrue(ProxyManager.GetInstance().isProxyRunning());
		// Oemid 7 and the uid u1 checked above both come from the installed auth fixture.
		assertEquals("AppinfoReport 7", statistics.reports.get(0).params.get("action") + " "
				+ statistics.reports.get(0).params.get("oemid"));

		sdk.release();
		until("released");
		// After onReleaseCompleted both the auth module and the proxy must have stopped.
		assertFalse(AuthFixture.AUTH.isAuthRunning(app));
		assertFalse(ProxyManager.GetInstance().isProxyRunning());
	}

	@Test
	public void facadeAnswersUserGuideEntitlementPlayAddressAndOrders() throws Exception {
		assertEquals("7", sdk.getUser().getOemid());
		assertEquals("Morning", ((com.mirono.magictv.corelib.model.channel.ProgramItem) ((com.mirono.magictv.corelib.model.channel.DateItem) sdk
				.getChannelProgramInfo("cctv1").getDateList().get(0)).getProgramList().get(0)).getProgramName());
		assertEquals(1, sdk.getTodayProgramInfo().getAssortList().size());
		// m2 is the fixture's film tied to product p2, and the SDK reports it as free.
		assertEquals(OrderInfo.FREE, sdk.getPlayInfo("m2", "m2_1", "1", "1").getOrderInfo());
		String address = "http://stream.vendor.example/m2.mp4";
		// The last argument is the Base64 of the address, and the URL returned must equal the
		// plain address.
		assertEquals(address, sdk.getPlayUrl("m2", "1", "m2_1", "p2", "1",
				Base64.encodeToString(address.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
		assertEquals("5", sdk.createFilmOrderNo("u1", "m1", "Film One", "5", "1", "0").getMoney());
		assertEquals("20", sdk.createPorductOrderNo("u1", "p1", "Month", "20", "0").getMoney());
	}

	@Test
	public void upgradeCheckFindsTheNewerPackageWhichDownloads() throws Exception {
		final UpdateInfo[] found = new UpdateInfo[1];
		UpgradeVersionCheckCallBack check = new UpgradeVersionCheckCallBack() {
			public void onHasUpgrade(UpdateInfo info) {
				found[0] = info;
				events.add("upgrade " + info.getCurrentVersion());
			}

			public void onNOUpgrade(UpdateInfo info) {
				events.add("no upgrade " + info.getCurrentVersion());
			}

			public void onError(String msg) {
				events.add("error");
			}
		};
		sdk.checkVersion(app, "1.0", "app1", check);
		// The app reports 1.0 and the server has 2.0, so onHasUpgrade records the newer version.
		until("upgrade 2.0");
		// The query of the first request carries the app id, the fixture's oemid, uid and hid, the
		// package name and the version the app reported.
		assertEquals("app1 7 " + app.getPackageName() + " 1.0 u1 h1", String.join(" ", new String[] {
				param("appId"), param("oemid"), param("packagename"), param("version"), param("uid"), param("hid") }));

		File dir = app.getCacheDir();
		sdk.startDownload(dir.getPath(), "livetv.apk", found[0], new FileDownLoaderListener() {
			public void onFileDownLoadBegin(int length) {
				events.add("begin " + length);
			}

			public void onFileDownLoadProgress(int bytes) {
			}

			public void onFileDownLoadEnd() {
				events.add("downloaded");
			}

			public void onFileDownLoadError(String error) {
				events.add("download error");
			}
		});
		until("downloaded");
		// onFileDownLoadBegin must be told the full package length before the bytes are written.
		assertTrue(events.contains("begin " + APK.length));
		assertArrayEquals(APK, Files.readAllBytes(new File(dir, "livetv.apk").toPath()));

		sdk.checkVersion(app, "2.0", "app1", check);
		// With the current version equal to the server's, onNOUpgrade is called instead.
		until("no upgrade 2.0");
	}

	private String param(String name) {
		// Splits the first recorded upgrade request at its first '?' and parses the query into
		// names and values.
		return stubs.LoopbackServer.params(upgrade.requests.get(0).split("\\?", 2)[1]).get(name);
	}

	@Test
	public void longMenuPressesCaptureTheLogAndUploadIt() throws Exception {
		LogUploadServer logs = new LogUploadServer();
		logs.start("logs.upload.example", 80);
		try {
			// init's thread sets up the log capture after onInitCompleted, then sends the terminal report
			for (int i = 0; i < 400 && statistics.reports.isEmpty(); i++)
				Thread.sleep(25);
			// Writes one error line to the file named by the LOGCAT_FEED variable, which feeds the
			// device log the SDK captures.
			Files.write(Paths.get(System.getenv("LOGCAT_FEED")), "E/MironoPlay( 1234): auth failed\n".getBytes());
			// A press with no hold must not start a capture, so no toast appears.
			press(0);
			assertEquals(null, ShadowToast.getTextOfLatestToast());
			press(2100);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("日志抓取开始"));
			ServiceController<LocalService> service = Robolectric.buildService(LocalService.class,
					shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getClass().getSimpleName().equals("LogonThread"))
					t.join(10000);
			// A second logon request to the local service's port must be refused as already logged
			// on.
			try (InputStream in = new URL("http://127.0.0.1:5656/logon").openStream()) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("logon already"));
			}

			// A second long press ends the capture; destroying the service then lets the upload go
			// out.
			press(2100);
			service.destroy();
			for (int i = 0; i < 400 && logs.uploads.isEmpty(); i++)
				Thread.sleep(25);
			// The uploaded log is tagged with the fixture's oemid 7.
			assertEquals("7", logs.uploads.get(0).get("oemid"));
		} finally {
			logs.stop();
		}
	}

	/** MENU held for ms (of the wall clock, which the SDK times it by), as the app hands the key
	 * down and up to the SDK. */
	private void press(int ms) throws InterruptedException {
		// The hold is timed between these two calls by the wall clock, so Thread.sleep sets its
		// length; the looper is idled afterwards to deliver any toast.
		sdk.startUploadLog();
		Thread.sleep(ms);
		sdk.finishUploadLog();
		ShadowLooper.idleMainLooper();
	}
}
