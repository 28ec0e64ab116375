/*
 * Starts manifest-declared services the way the system would and checks their effects on loopback
 * ports, external storage and started activities. box sets the model, build host and product
 * properties, fills a 300000-byte image from a seeded Random and serves it from OtaServer for that
 * device; each OTA test runs AliCheckUpdataService once as an intent service and then reads the
 * server's request log. The media server test holds port 18080 itself and follows the service's
 * start and stop threads.
 */
package com.live.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemProperties;

import stubs.OtaServer;

/** The services that the system starts from the manifest: the local media server and the firmware OTA. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final OtaServer ota = new OtaServer();
	private final byte[] image = new byte[300000];
	private File zip;

	@Before
	public void box() throws Exception {
		ShadowSystemProperties.override("ro.product.model", "H3");
		ShadowSystemProperties.override("ro.build.host", "builder");
		ShadowSystemProperties.override("ro.build.product", "tulip");
		// Seed 7 gives the same image on every run, so a resumed download can be checked byte for
		// byte.
		new Random(7).nextBytes(image);
		ota.image("H3", "builder", "tulip", image).start("update.streambox.example", OtaServer.PORT);
		zip = new File(Environment.getExternalStorageDirectory(), "update.zip");
	}

	@After
	public void stop() {
		ota.stop();
	}

	/** The intent to the service the manifest declares, as the system delivers it. */
	private Intent intent(Class<?> service) {
		Intent intent = new Intent(app, service);
		// Resolving first proves the manifest declares the service, which building the Intent
		// alone would not.
		assertNotNull(app.getPackageManager().resolveService(intent, 0));
		return intent;
	}

	@Test
	public void mediaServerStartedByAnotherAppBindsTheNextPortWhileTakenAndFreesItOnDestroy() throws Exception {
		Intent intent = intent(CxMediaService.class);
		assertTrue(app.getPackageManager().resolveService(intent, 0).serviceInfo.exported);
		try (ServerSocket taken = new ServerSocket(18080, 1, InetAddress.getByName("127.0.0.1"))) {
			ServiceController<CxMediaService> controller = Robolectric.buildService(CxMediaService.class, intent).create()
					.startCommand(0, 1);
			CxMediaService service = controller.get();
			assertSame(service, ((ServiceBinder) service.onBind(intent)).service);
			// The start thread is joined so serverStarted and port are read after it finished;
			// connecting then proves 18081 is listening.
			join(ServerStartThread.class);
			assertTrue(service.serverStarted);
			assertEquals(18081, CxMediaService.port);
			new Socket("127.0.0.1", 18081).close();
			controller.destroy();
			join(ServerStopThread.class);
			// Binding 18081 again succeeds only once the stop thread has released it.
			new ServerSocket(18081, 1, InetAddress.getByName("127.0.0.1")).close();
		}
	}

	private static void join(Class<? extends Thread> type) throws InterruptedException {
		// Every live thread of that type is joined without a timeout.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (type.isInstance(thread))
				thread.join();
	}

	@Test
	public void otaUpdateResumesFromThePartFetchedAndStartsTheRecovery() throws Exception {
		// Only the first 100000 bytes exist, so the rest is fetched; the two requests are one
		// index query for product H3_tulip, then the zip.
		Files.write(zip.toPath(), Arrays.copyOf(image, 100000));
		Robolectric.buildIntentService(AliCheckUpdataService.class, intent(AliCheckUpdataService.class)).create()
				.handleIntent().destroy();
		assertArrayEquals(image, Files.readAllBytes(zip.toPath()));
		assertEquals("[GET /liveApk/Index?product=H3_tulip&type=otas&machine=tv, GET /ota/H3_tulip/update.zip]",
				ota.requests.toString());
		Intent recovery = shadowOf(app).getNextStartedActivity();
		assertEquals("softwinner.intent.action.RECOVREY", recovery.getAction());
		// The recovery intent gives the zip's path under /mnt/sdcard rather than the test's
		// storage directory.
		assertEquals("/mnt/sdcard/update.zip", recovery.getStringExtra("privinor_update"));
	}

	@Test
	public void damagedOtaImageResumedStartsOverOnceThenIsDropped() throws Exception {
		Files.write(zip.toPath(), Arrays.copyOf(image, 100000));
		// One byte after the kept 100000 is changed before the run; the expected result is two
		// image fetches in all, then no zip and no recovery.
		image[200000]++;
		Thread guard = new Thread(() -> {
			// a third fetch of the image would be a second start-over: the server goes, which ends it
			try {
				while (Collections.frequency(ota.requests, "GET /ota/H3_tulip/update.zip") < 3)
					Thread.sleep(10);
				ota.stop();
			} catch (InterruptedException e) {
			}
		});
		guard.start();
		Robolectric.buildIntentService(AliCheckUpdataService.class, intent(AliCheckUpdataService.class)).create()
				.handleIntent().destroy();
		// Stops the guard if the count never reached three; exactly two fetches mean the resumed
		// attempt plus one start-over.
		guard.interrupt();
		assertEquals(2, Collections.frequency(ota.requests, "GET /ota/H3_tulip/update.zip"));
		assertFalse(zip.exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
