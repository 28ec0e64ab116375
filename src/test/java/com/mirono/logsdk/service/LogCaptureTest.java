/*
 * Runs log capture and upload as the service's caller does. initBasicData checks free storage.
 * logcat starts LocalService, which copies the fake logcat feed into a capture file. Closing the
 * capture ends the helper threads on the local port, uploads the file to a stub server and reports
 * codes through the callback. Tests cover a good upload, a failed upload retried at the next init,
 * and refusal on low storage.
 */
package com.mirono.logsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.mirono.epg.ap.MironoStandardProxy;
import com.mirono.epg.ap.ProxyManager;
import com.mirono.logsdk.localservice.LocalService;
import com.mirono.logsdk.reaback.RebackInterface;
import com.mirono.logsdk.util.PreferenceHelper;
import com.vooleglib.MironoGLib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import stubs.LogUploadServer;

/** Log capture and upload, driven as UploadLogControler drives it. */
@RunWith(RobolectricTestRunner.class)
public class LogCaptureTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final MironoLogService logService = MironoLogService.getInstance();
	private final LogUploadServer logServer = new LogUploadServer();
	/**
	 * Collects each code the service reports, so a test can wait for the code that ends the
	 * upload.
	 */
	private final BlockingQueue<Integer> codes = new LinkedBlockingQueue<Integer>();
	private final RebackInterface callback = new RebackInterface() {
		@Override
		public void reaback(int code, String describation) {
			codes.add(code);
		}
	};
	private ServiceController<LocalService> service;

	@Before
	public void deviceWithLog() throws Exception {
		// Reports 100000 total, free and available blocks on the data dir, enough for
		// initBasicData to answer 100.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		// The capture reads the feed file named by LOGCAT_FEED. Its two lines are what the upload
		// assertions match.
		Files.write(Paths.get(System.getenv("LOGCAT_FEED")),
				"I/ActivityManager(  412): Start proc com.privinor.livetv\nE/MironoPlay( 1234): auth failed\n"
						.getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void stop() {
		logServer.stop();
		// service is set only by capture() and the last test's own start, so tests that never
		// start one skip destroy.
		if (service != null)
			service.destroy();
		MironoGLib.killExe("videodaemon");
	}

	/** Starts the proxy from the assets as MironoPlay.init does; it answers once started. */
	public static void startVideoDaemon() throws Exception {
		ProxyManager.GetInstance().init(new MironoStandardProxy(), RuntimeEnvironment.getApplication());
		ProxyManager.GetInstance().startProxy();
	}

	/**
	 * Returns the whole response body, or null on any I/O failure.
	 */
	static String get(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Waits up to 10 s for each live thread of the given class, so the local port's answer is read
	 * only after that thread has finished.
	 */
	private static void finish(Class<? extends Thread> type) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (type.isInstance(t))
				t.join(10000);
	}

	/** A long MENU press: the capture starts and LocalService copies the log into the capture file. */
	private File capture() throws Exception {
		assertEquals(100, logService.initBasicData(app));
		// The same time string returned here ends the capture's file name, and 5656 is the local
		// port queried below.
		String time = logService.logcat("2.1.0", "oem7", "001af3", "LiveTV", callback, "5656");
		assertTrue(logService.getFileName().endsWith("_" + time));
		Intent started = shadowOf(app).getNextStartedService();
		// Starts LocalService by hand with the intent the app sent, since nothing else would run
		// it here.
		service = Robolectric.buildService(LocalService.class, started).create().startCommand(0, 1);
		File file = app.getFileStreamPath(logService.getFileName());
		// Polls every 100 ms, up to 10 s, until the capture file holds the feed's last line.
		for (int i = 0; i < 100 && !(file.exists() && new String(Files.readAllBytes(file.toPath())).contains("auth failed")); i++)
			Thread.sleep(100);
		return file;
	}

	@Test
	public void captureIsUploadedAtTheSecondPress() throws Exception {
		logServer.start("logs.upload.example", 80);
		startVideoDaemon();
		File file = capture();
		// The capture process's pid is stored in preferences, and the end of the test checks that
		// it was killed and removed.
		String pid = PreferenceHelper.readSet(app).iterator().next();
		finish(LogonThread.class);
		assertTrue(get("http://127.0.0.1:5656/logon").contains("logon already"));

		logService.closeLogcat();
		service.destroy();
		finish(LogoffThread.class);
		assertTrue(get("http://127.0.0.1:5656/logoff").contains("logoff already"));

		// 107 is reported once the upload succeeds.
		assertEquals(107, (int) codes.poll(10, TimeUnit.SECONDS));
		Map<String, String> upload = logServer.uploads.get(0);
		assertEquals("2.1.0 oem7 001af3 LiveTV", upload.get("apkversion") + " " + upload.get("oemid") + " "
				+ upload.get("mac") + " " + upload.get("packagename"));
		// Each line reaches the server prefixed with a timestamp of the form MM-dd HH:mm:ss.SSS
		// and ending in CRLF.
		assertTrue(upload.get("file"), upload.get("file").matches(
				"\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} I/ActivityManager\\(  412\\): Start proc com.privinor.livetv\r\n"
						+ "\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} E/MironoPlay\\( 1234\\): auth failed\r\n"));
		// After a good upload the capture file, the process and its stored pid are all gone.
		assertFalse(file.exists());
		assertTrue(ShadowProcess.wasKilled(Integer.parseInt(pid)));
		assertTrue(PreferenceHelper.readSet(app).isEmpty());
	}

	@Test
	public void captureThatFailedToUploadIsSentAgainAtTheNextStart() throws Exception {
		File file = capture();
		// No upload server runs here, so after five minutes of looper time the capture is closed,
		// the upload fails with code 105 and the file is kept.
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);

		assertEquals(105, (int) codes.poll(10, TimeUnit.SECONDS));
		assertTrue(file.exists());

		logServer.start("logs.upload.example", 80);
		// The next initBasicData finds the kept file and uploads it, which is why the server's
		// first upload carries the fields that rebuild the file name.
		assertEquals(100, logService.initBasicData(app));
		assertEquals(logService.getFileName(), logServer.uploads.get(0).get("apkversion") + "_oem7_001af3_LiveTV_"
				+ logServer.uploads.get(0).get("logtime"));
		assertFalse(file.exists());
	}

	@Test
	public void fullStorageRefusesTheCapture() {
		// Only 10000 of 100000 blocks are available, so initBasicData answers 101 and logcat
		// returns an empty string.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 10000, 10000);

		assertEquals(101, logService.initBasicData(app));
		assertEquals("", logService.logcat("2.1.0", "oem7", "001af3", "LiveTV", callback, "5656"));
		assertEquals(101, (int) codes.poll());
		// A refused capture starts no service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void pressAfterStorageWasFreedCaptures() {
		assertEquals(100, logService.initBasicData(app));
		// The refusal here comes from the check inside logcat itself, since initBasicData had
		// already succeeded before storage shrank.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 10000, 10000);
		assertEquals("", logService.logcat("2.1.0", "oem7", "001af3", "LiveTV", callback, "5656"));
		assertEquals(101, (int) codes.poll());

		// Once storage is back, the same call starts the service, and its intent carries the
		// capture's file name.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		String time = logService.logcat("2.1.0", "oem7", "001af3", "LiveTV", callback, "5656");
		Intent started = shadowOf(app).getNextStartedService();
		logService.closeProcess();
		assertNotNull(started);
		assertEquals(logService.getFileName(), started.getStringExtra("fileName"));
		assertTrue(logService.getFileName().endsWith("_" + time));
	}
}
