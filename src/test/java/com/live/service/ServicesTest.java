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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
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
		assertNotNull(app.getPackageManager().resolveService(intent, 0));
		return intent;
	}

	@Test
	public void mediaServerEndsWithoutTheEngineAndBindsItsBinder() throws Exception {
		List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		Intent intent = intent(CxMediaService.class);
		ServiceController<CxMediaService> controller = Robolectric.buildService(CxMediaService.class, intent).create()
				.startCommand(0, 1);
		CxMediaService service = controller.get();
		assertSame(service, ((ServiceBinder) service.onBind(intent)).service);
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof ServerStartThread)
				thread.join();
		controller.destroy();
		Thread.setDefaultUncaughtExceptionHandler(before);
		// libtvlive is absent here: the start thread ends without a server, on the first port
		assertEquals("[]", uncaught.toString());
		assertFalse(service.serverStarted);
		assertEquals(18080, CxMediaService.port);
	}

	@Test
	public void otaUpdateResumesFromThePartFetchedAndStartsTheRecovery() throws Exception {
		Files.write(zip.toPath(), Arrays.copyOf(image, 100000));
		Robolectric.buildIntentService(AliCheckUpdataService.class, intent(AliCheckUpdataService.class)).create()
				.handleIntent().destroy();
		assertArrayEquals(image, Files.readAllBytes(zip.toPath()));
		assertEquals("[GET /liveApk/Index?product=H3_tulip&type=otas&machine=tv, GET /ota/H3_tulip/update.zip]",
				ota.requests.toString());
		Intent recovery = shadowOf(app).getNextStartedActivity();
		assertEquals("softwinner.intent.action.RECOVREY", recovery.getAction());
		assertEquals("/mnt/sdcard/update.zip", recovery.getStringExtra("privinor_update"));
	}

	@Test
	public void damagedOtaImageStartsOverUntilTheServerIsGone() throws Exception {
		image[0]++;
		new Thread(() -> {
			// the second fetch of the image shows it started over; then the server goes, which ends it
			try {
				for (int i = 0; i < 3000 && Collections.frequency(ota.requests, "GET /ota/H3_tulip/update.zip") < 2; i++)
					Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			ota.stop();
		}).start();
		Robolectric.buildIntentService(AliCheckUpdataService.class, intent(AliCheckUpdataService.class)).create()
				.handleIntent().destroy();
		assertTrue(Collections.frequency(ota.requests, "GET /ota/H3_tulip/update.zip") >= 2);
		assertFalse(zip.exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
