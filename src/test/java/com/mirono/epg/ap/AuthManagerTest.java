/*
 * Tests the auth module through AuthFixture, which writes a conf with chosen keys into the files
 * dir and starts the module through the AuthManager singleton. Each test then reads the user, the
 * address directory or play addresses back from that singleton. The start result tells whether the
 * conf's user was accepted.
 */
package com.mirono.epg.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void stopModule() {
		AuthFixture.stop();
	}

	@Test
	public void moduleStartsAnswersTheUserAndItsDirectoryAndIsStoppedAndCleaned() throws Exception {
		// The address carries a query with an ampersand, so the assertion below checks that the
		// value comes back from the directory exactly as the conf gave it.
		assertTrue(AuthFixture.start("url.livetvnew", "http://live.vendor.example/tv?a=1&b=2"));
		AuthManager am = AuthManager.GetInstance();
		// u1 and OEM 7 are the user in the assets' conf, which AuthFixture copies before it
		// overrides keys.
		assertEquals("u1", am.getUser().getUid());
		assertEquals("7", am.getUser().getOemid());
		assertEquals("http://live.vendor.example/tv?a=1&b=2", am.getUrlList().getLiveTVUrl());
		assertTrue(AuthFixture.AUTH.isAuthRunning(context));

		// After exitAuth the module no longer runs and getUser gives null. deleteAuthFiles then
		// removes both the module's file and its conf from the files dir.
		am.exitAuth();
		assertFalse(AuthFixture.AUTH.isAuthRunning(context));
		assertNull(am.getUser());
		am.deleteAuthFiles();
		assertFalse(new File(context.getFilesDir(), "mironoauth").exists());
		assertFalse(new File(context.getFilesDir(), "mironoauth.conf").exists());
	}

	@Test
	public void directoryWithAnEmptyEntryKeepsItsOtherAddresses() throws Exception {
		// url.guidedownload is set to an empty string. The live TV address next to it must still
		// be read, so one empty entry does not spoil the others.
		assertTrue(AuthFixture.start("url.guidedownload", "", "url.livetvnew", "http://live.vendor.example/tv"));
		assertEquals("http://live.vendor.example/tv", AuthManager.GetInstance().getUrlList().getLiveTVUrl());
	}

	@Test
	public void liveChannelGetsItsPlayAddressAsTheSdkAsksForIt() throws Exception {
		// The conf key holds a space, and the request encodes "3_cctv 1" with URLEncoder, which
		// turns the space into "+". The module has to decode it back to find the channel.
		assertTrue(AuthFixture.start("channel.3_cctv 1", "http://stream.vendor.example/cctv1.m3u8"));
		// MironoMediaPlayer.prepareLive("3", "cctv 1") through GetUrlTask
		Ad ad = AuthManager.GetInstance().getPlayUrl("1", "1", URLEncoder.encode("3_cctv 1", "UTF-8"), "1",
				"1000", null, null, null, null, null, null, null, null, null, null, null);
		assertEquals("http://stream.vendor.example/cctv1.m3u8", ad.getPlayUrl());
		assertTrue(ad.getAdxml().contains("<play_url>http://stream.vendor.example/cctv1.m3u8</play_url>"));

		// A channel missing from the conf gives an Ad with no play address, while its XML still
		// carries status 1.
		Ad unknown = AuthManager.GetInstance().getPlayUrl("1", "1", "3_cctv9", "1", "1000", null, null, null,
				null, null, null, null, null, null, null, null);
		assertNull(unknown.getPlayUrl());
		assertTrue(unknown.getAdxml().contains("<status>1</status>"));
	}

	@Test
	public void refusedUserFailsTheStartAndNoModuleGivesNoAd() throws Exception {
		// status=1 makes the start report failure, yet a user is still loaded.
		assertFalse(AuthFixture.start("status", "1"));
		assertNotNull(AuthManager.GetInstance().getUser());

		AuthFixture.stop();
		// With the module stopped, getPlayUrl returns null instead of an Ad.
		assertNull(AuthManager.GetInstance().getPlayUrl("1", "1", "3_cctv1", "1", "1000", null, null, null,
				null, null, null, null, null, null, null, null));
	}
}
