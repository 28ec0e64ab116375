/*
 * Drives the live-TV app under Robolectric from the welcome screen into the main screen, then
 * presses remote keys and checks which stream address each channel source resolves to. startHost
 * fills the shared servers list and stopHost stops every entry, so stubs a test adds to the list
 * are stopped too; stopHost also kills two native processes by name so none carries into the next
 * test. The press helper pairs a key dispatch with until, which steps the main looper 100 ms at a
 * time until a different MediaPlayer is playing, and returns that player's source URI. The SDK
 * test also covers the terminal report, a long-press MENU log capture, and an exit path that must
 * leave neither the auth process nor the proxy running.
 */
package com.live.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drarilin.android.ForceTV;
import com.letv.pp.service.IRemoteService;
import com.live.widget.VideoView;
import com.mirono.adsdk.core.v140.plan.BasePlan;
import com.mirono.epg.ap.AuthFixture;
import com.mirono.epg.ap.ProxyManager;
import com.mirono.logsdk.localservice.LocalService;
import com.mirono.player.lib.core.MironoMediaPlayer;
import com.mirono.player.lib.core.MironoMediaPlayerTest;
import com.mirono.player.lib.core.interfaces.IPlayer;
import com.mirono.sdk.uploadlog.UploadLogControler;
import com.privinor.activity.AppStart;
import com.privinor.activity.WelcomLiveTV;
import com.privinor.livetv.R;
import com.vooleglib.MironoGLib;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdServer;
import stubs.HifunServer;
import stubs.LetvService;
import stubs.LogUploadServer;
import stubs.LoopbackServer;
import stubs.ShadowForceTV;
import stubs.StatisticsServer;

/** The main screen's sources, v:// channels and SDK, driven from the app's start with the remote's keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class StreamSourcesTest {

	/**
	 * Every plain HTTP source in the stub channel list is expected to resolve to this address;
	 * both the VideoView's source URI and the SDK player's data source are compared with it.
	 */
	private static final String MEDIA = "http://stream-host.example:10086/media/sample.wav";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by startHost and extended by tests with their own stubs; channelServer relies on
	 * index 0 being the first server AppStart.startHost returns.
	 */
	private final List<LoopbackServer> servers = new ArrayList<LoopbackServer>();
	private MainActivity main;

	@Before
	public void startHost() throws Exception {
		Collections.addAll(servers, AppStart.startHost());
	}

	@After
	public void stopHost() {
		for (LoopbackServer server : servers)
			server.stop();
		// killExe ends these processes by name, so an auth binary or video daemon left by one test
		// is not found running by the next.
		MironoGLib.killExe(AuthFixture.AUTH.getAuthFileName());
		MironoGLib.killExe("videodaemon");
	}

	/** The launcher's first run into the main screen, playing the first channel. */
	private void open() throws Exception {
		// ACTION_MAIN mirrors a launcher start; setup runs the welcome screen through its
		// lifecycle before AppStart.accept and launch carry it on to the main screen that key and
		// press use.
		WelcomLiveTV welcome = Robolectric.buildActivity(WelcomLiveTV.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		main = AppStart.launch(AppStart.accept(welcome));
	}

	private void key(int key) {
		// A down then an up is sent so handlers acting on either phase see a whole press; neither
		// event carries timing, unlike holdMenu, so a MENU sent this way counts as a short press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	/** Lets the app run, 100 ms of its clock at a time, until check gives a result. */
	private static <T> T until(AppStart.Check<T> check) throws Exception {
		// 400 rounds of 100 ms give the app up to 40 s of looper time, and the 20 ms real sleep
		// lets background threads such as server replies progress; a check returns null for not
		// yet, so Boolean checks return true or null, never false.
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			T result = check.get();
			if (result != null)
				return result;
			Thread.sleep(20);
		}
		throw new AssertionError("the app did not get there");
	}

	/** Presses the key on the remote, then lets the app run until the video view plays a new stream; its address. */
	private String press(int key) throws Exception {
		// The player from before the key is kept so the wait ignores the current stream and ends
		// only once the video view holds a different MediaPlayer that is playing; a key that keeps
		// the same player object would time out.
		MediaPlayer before = AppStart.player(main);
		key(key);
		VideoView video = AppStart.video(main);
		return until(() -> AppStart.player(main) != null && AppStart.player(main) != before && video.isPlaying()
				? shadowOf(AppStart.player(main)).getSourceUri().toString() : null);
	}

	private LoopbackServer channelServer() {
		return servers.get(0);
	}

	private static byte[] media(String name) throws Exception {
		// Reference bytes come from the stub server's data folder, so a fetched stream can be
		// compared byte for byte with what the stub serves.
		return Files.readAllBytes(Paths.get("stubs/server/data/channel/media", name));
	}

	/** What a decoder reads from the address. */
	private static byte[] fetch(String url) throws Exception {
		// Opens a real URL connection, which proves the engine or proxy address actually serves
		// content and is not only well formed.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void eachSchemeOfTheListResolvesToWhatPlays() throws Exception {
		// Added to servers so stopHost stops it; this stub answers the channel hifun1 with MEDIA.
		servers.add(new HifunServer().channel("hifun1", MEDIA).start("interface.hifuntv.com", 80));
		LetvService letv = new LetvService().stream("letv1", "http://127.0.0.1:6990/letv1")
				.stream("letv1hd", "http://127.0.0.1:6990/letv1hd").stream("letv1p2p", "http://127.0.0.1:6990/letv1p2p");
		ComponentName service = new ComponentName("com.letv.pp", "com.letv.pp.service.RemoteService");
		// The app binds the remote service by the IRemoteService action, so the package manager is
		// given a service with that filter and the shadow hands back the LetvService stub on bind.
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(IRemoteService.class.getName()));
		shadowOf(app).setComponentNameAndServiceForBindService(service, letv);
		// open comes after the stubs because the app binds the service and starts its engine
		// during launch; the engine's channel is loaded only afterwards, since it is the one the
		// app started.
		open();
		ShadowForceTV.engine.channel("sports1", new byte[] { 0x47 }); // what the swarm delivers to the engine the app started

		// A digit chooses a channel and DPAD_RIGHT steps to its next source, so each press waits
		// for the next switch and the assertions follow the list's source order.
		assertEquals(MEDIA, press(KeyEvent.KEYCODE_2)); // with its user agent, through the proxy's pass
		assertEquals(MEDIA, press(KeyEvent.KEYCODE_DPAD_RIGHT)); // jump://
		assertTrue(channelServer().requests.contains("GET /jump/sample.wav"));
		// Channel 3's first source is passed through only to reach its second, the engine source,
		// whose address uses the port ForceTV.port holds.
		press(KeyEvent.KEYCODE_3);
		assertEquals("http://127.0.0.1:" + ForceTV.port + "/sports1.ts", press(KeyEvent.KEYCODE_DPAD_RIGHT));
		// The engine is told to switch through its cmd.xml command, with the stream host as server
		// and an empty link.
		assertTrue(ShadowForceTV.engine.requests.contains("GET /cmd.xml?cmd=switch_chan&id=sports1&server=stream-host.example&link="));
		// The three entries come back in the order the stub registered them, one per DPAD_RIGHT.
		assertEquals("http://127.0.0.1:6990/letv1", press(KeyEvent.KEYCODE_5));
		assertEquals("http://127.0.0.1:6990/letv1hd", press(KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("http://127.0.0.1:6990/letv1p2p", press(KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(MEDIA, press(KeyEvent.KEYCODE_DPAD_RIGHT)); // url://
		assertEquals(MEDIA, press(KeyEvent.KEYCODE_6)); // hifuntv
		assertEquals(MEDIA, press(KeyEvent.KEYCODE_7)); // wasu
		// the source without an address plays the one libtvlive's engine builds; the proxied one its local proxy
		String built = press(KeyEvent.KEYCODE_DPAD_RIGHT);
		// The built address puts pid, src and tn after the stream host's engine path, and fetching
		// it must return exactly wasu1.wav.
		assertEquals("http://stream-host.example:10086/live/engine?pid=wasu1&src=sample&tn=1", built);
		assertArrayEquals(media("wasu1.wav"), fetch(built));
		String proxied = press(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Only the prefix is compared, since the hash after it is not fixed; the port is the one
		// main.whbcProxy listens on.
		assertTrue(proxied.startsWith("http://127.0.0.1:" + main.whbcProxy.getPort() + "/apple/?hash="));
		assertArrayEquals(media("privinor.wav"), fetch(proxied));
	}

	@Test
	public void aHifunChannelTheInterfaceDoesNotHoldMovesOnToTheNextSource() throws Exception {
		// Built without any channel, so the interface has no entry to answer channel 6 with.
		LoopbackServer hifun = new HifunServer().start("interface.hifuntv.com", 80);
		servers.add(hifun);
		open();
		// Only a second request to the interface proves the retry; the wait ends as two arrive and
		// fails after until's 40 s otherwise.
		key(KeyEvent.KEYCODE_6);
		// its only source gave no address, so the screen tries it again
		until(() -> hifun.requests.size() >= 2 ? true : null);
	}

	@Test
	public void sdkStartsFromTheAssetsPlaysAVChannelWithItsAdReportsTheTerminalUploadsTheLogAndExitReleasesIt() throws Exception {
		// The ad, log and statistics stubs are each added to servers so stopHost stops them with
		// the host.
		servers.add(new AdServer().image("ad.png", Files.readAllBytes(Paths.get("stubs/server/data/images/tvbackgroup.png")))
				.start("ads.vendor.example", 80));
		LogUploadServer logs = new LogUploadServer();
		servers.add(logs.start("logs.upload.example", 80));
		StatisticsServer statistics = new StatisticsServer();
		servers.add(statistics.start("statistics.example", 80));
		// The file named by LOGCAT_FEED is written before the app starts and gets one error line
		// under the MironoPlay tag.
		Files.write(Paths.get(System.getenv("LOGCAT_FEED")), "E/MironoPlay( 1234): auth failed\n".getBytes());
		// the SDK's statics outlive an app in this JVM: ad views and a log controller left by an earlier test
		ReflectionHelpers.setStaticField(BasePlan.class, "sAdViewHolder", null);
		ReflectionHelpers.setStaticField(UploadLogControler.class, "mInstance", null);
		open();
		// init copies the auth module, its confs and the proxy from the assets, starts them and reports the terminal
		assertEquals("AppinfoReport 7", until(() -> statistics.reports.isEmpty() ? null
				: statistics.reports.get(0).params.get("action") + " " + statistics.reports.get(0).params.get("oemid")));
		// The first report's info element carries the daemon version in its vooleagent attribute;
		// reports.get(0) exists because the wait above returned only once the list was non-empty.
		assertEquals("2.0.7", statistics.reports.get(0).first("info").getAttribute("vooleagent")); // the daemon's version
		// getChildAt(1) takes tv_layout's second child, which the cast requires to be the SDK
		// player.
		MironoMediaPlayer sdkPlayer = (MironoMediaPlayer) ((ViewGroup) main.findViewById(R.id.tv_layout)).getChildAt(1);

		// Channel 4 plays through the SDK: the wait first finds the ad countdown text, and
		// meanwhile the SDK view is visible and the plain VideoView gone.
		key(KeyEvent.KEYCODE_4);
		until(() -> MironoMediaPlayerTest.shows(sdkPlayer, "广告剩余") ? true : null);
		assertEquals(View.VISIBLE, sdkPlayer.getVisibility());
		assertEquals(View.GONE, AppStart.video(main).getVisibility());
		// Started comes after the ad; only then is the inner MediaPlayer read through the mPlayer
		// and mMediaPlayer fields to check it was given MEDIA.
		until(() -> sdkPlayer.getCurrentStatus() == IPlayer.Status.Started ? true : null);
		MediaPlayer played = ReflectionHelpers.getField(ReflectionHelpers.getField(sdkPlayer, "mPlayer"), "mMediaPlayer");
		assertEquals(DataSource.toDataSource(MEDIA), shadowOf(played).getDataSource());

		// Moving down to a plain channel hands playback back to the VideoView, so the SDK view
		// hides and its player reports Stopped.
		assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN).startsWith("http://stream-host.example:10086/"));
		assertEquals(View.GONE, sdkPlayer.getVisibility());
		assertEquals(IPlayer.Status.Stopped, sdkPlayer.getCurrentStatus());

		// The first long hold starts log capture instead of opening the menu, shown by the toast
		// and the closed menuPopup; the capture service is then built and run by hand from the
		// next started-service intent.
		holdMenu();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("日志抓取开始"));
		assertFalse(main.menuPopup.isShowing());
		ServiceController<LocalService> capture = Robolectric.buildService(LocalService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Each live thread whose class is named LogonThread gets up to 10 s before the second hold
		// ends the capture; after destroy the upload arrives with oemid 7, the same oemid the
		// terminal report carried.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getSimpleName().equals("LogonThread"))
				t.join(10000);
		holdMenu();
		capture.destroy();
		assertEquals("7", until(() -> logs.uploads.isEmpty() ? null : logs.uploads.get(0).get("oemid")));
		key(KeyEvent.KEYCODE_MENU); // a short press opens the menu
		assertTrue(main.menuPopup.isShowing());

		key(KeyEvent.KEYCODE_BACK);
		// After BACK, the exit button finishes the screen; finishing alone does not destroy it
		// here, so performDestroy is called to run the destroy path.
		AppStart.find(main, R.id.btn_exist).performClick();
		assertTrue(main.isFinishing());
		ReflectionHelpers.callInstanceMethod(main, "performDestroy"); // the system ends the finished screen
		// The check is inverted: null while the auth process or the proxy still runs, true once
		// both are down.
		until(() -> AuthFixture.AUTH.isAuthRunning(app) || ProxyManager.GetInstance().isProxyRunning() ? null : true);
	}

	/** MENU held 2.1 s (of the wall clock, which the SDK times it by). */
	private void holdMenu() throws InterruptedException {
		// Both events share one down time and the up's event time is 2100 ms later, while the real
		// 2.1 s sleep covers SDK code that times the hold by the wall clock.
		long down = SystemClock.uptimeMillis();
		main.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 0));
		Thread.sleep(2100);
		main.dispatchKeyEvent(new KeyEvent(down, down + 2100, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU, 0));
		// Runs what the up event posted, such as the toast checked next.
		ShadowLooper.idleMainLooper();
	}
}
