package com.mirono.player.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirono.epg.ap.AuthFixture;
import com.mirono.player.lib.core.ad.AdEvent;
import com.mirono.player.lib.core.interfaces.IPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import stubs.AdServer;

/** v:// playback and its ad overlay, as com.live's PlayerController drives MironoMediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class MironoMediaPlayerTest {

	/**
	 * Registered with the MediaPlayer shadow in setUp, so this is the only address the shadow can
	 * prepare; the auth fixture hands out the same address for channel 3_cctv1.
	 */
	private static final String STREAM = "http://stream.vendor.example/cctv1.ts";

	private final AdServer ads = new AdServer();
	/**
	 * Appended to by the listener and read by the test thread's polling loops, hence a
	 * copy-on-write list.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private MironoMediaPlayer player;
	/**
	 * Sixty seconds long with no preparation delay; per test, so schedules added to it in one test
	 * do not carry into the next.
	 */
	private MediaInfo stream = new MediaInfo(60000, 0);

	/** The app's listener: it records what it is told and starts playing once prepared. */
	private final MironoMediaPlayerListener listener = new MironoMediaPlayerListener() {
		public void onAdEvent(AdEvent e) {
			events.add("ad " + e.getAdType() + "/" + e.getStatus());
		}

		public void onBufferingUpdate(int percent) {
		}

		public void onCompletion() {
			events.add("completion");
		}

		public boolean onError(int what, int extra) {
			events.add("error " + what + "/" + extra);
			return true;
		}

		public boolean onInfo(int what, int extra) {
			events.add("info " + what);
			return false;
		}

		// Calling start here means every test sees Status.Started as soon as "prepared" is
		// recorded.
		public void onPrepared() {
			events.add("prepared");
			player.start();
		}

		public void onSeek(int position) {
			events.add("seek " + position);
		}

		public void onSeekComplete() {
		}

		public void canSeek(boolean seekable) {
			events.add("canSeek " + seekable);
		}

		public void canExit(boolean exitable) {
			events.add("canExit " + exitable);
		}
	};

	@Before
	public void setUp() throws Exception {
		// A 4x4 PNG built in memory is enough for the overlay to decode; media() points every ad
		// at it through the /img/a.png path.
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		ads.image("a.png", png.toByteArray()).start(0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), stream);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		player = new MironoMediaPlayer(activity);
		// The player must be attached to a shown window, or shows() fails on its isShown check.
		activity.setContentView(player);
		player.setMediaPlayerListener(listener);
	}

	@After
	public void tearDown() {
		player.release();
		AuthFixture.stop();
		ads.stop();
	}

	/** The auth module with channel 3_cctv1 and the ad positions given (inner XML of adinfo). */
	private void auth(String adpos) throws Exception {
		// An empty adpos sends an empty adinfo, so no ads. Otherwise it is wrapped with a user
		// cache value and a report URL on the ad server, which is where reports() reads from.
		assertTrue(AuthFixture.start("channel.3_cctv1", STREAM, "adinfo", adpos.isEmpty() ? ""
				: "<adinfo><usercache>uc1</usercache><reporturl>" + ads.url("/report") + "</reporturl>" + adpos
						+ "</adinfo>"));
	}

	/**
	 * Builds one ad position with a single type-2 image of length seconds and report value "r"
	 * plus pos. Only pos 701 gets isinteraction and a link, which the pre-roll test expects to see
	 * loaded on pause.
	 */
	private String media(String pos, String attrs, int length) {
		return "<adpos pos=\"" + pos + "\" " + attrs + "><mediainfo type=\"2\" length=\"" + length + "\""
				+ (pos.equals("701") ? " isinteraction=\"1\" hreflink=\"http://ads.vendor.example/page\"" : "")
				+ "><source>" + ads.url("/img/a.png") + "</source><reportvalue>r" + pos
				+ "</reportvalue></mediainfo></adpos>";
	}

	/** Runs the main looper, 10 ms of play at a time, and gives the background work (address, images,
	 * reports, the ad timer) time, until the app has been told event. */
	private void until(String event) throws InterruptedException {
		// At most 200 rounds of 10 ms looper time and 25 ms sleep: about 2 s of play and 5 s of
		// wall clock before the assertion fails.
		for (int i = 0; i < 200 && !events.contains(event); i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
		assertTrue(event + " in " + events, events.contains(event));
	}

	private void untilReported(String... values) throws InterruptedException {
		// Waits up to 200 x 25 ms for the background reports; there is no looper stepping here, so
		// reports must not depend on the main thread.
		for (int i = 0; i < 200 && !reports().containsAll(java.util.Arrays.asList(values)); i++)
			Thread.sleep(25);
		// each report goes out on its own thread, so they may arrive in any order
		java.util.List<String> got = new java.util.ArrayList<String>(reports());
		java.util.Collections.sort(got);
		// The sorted list must equal the arguments exactly, so callers pass them in sorted order
		// and an extra or repeated report fails the test.
		assertEquals(java.util.Arrays.asList(values), got);
	}

	/** Play time passes: the looper's clock, which the MediaPlayer shadow plays by. */
	private static void play(int ms) {
		// Steps of 100 ms rounded up: play(2100) runs 21 steps and play(50) still advances a full
		// 100 ms.
		for (int i = 0; i < ms; i += 100)
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/**
	 * Depth-first search for a shown TextView whose text contains text; a hidden view with
	 * matching text does not count.
	 */
	public static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown())
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private List<String> reports() {
		List<String> got = new CopyOnWriteArrayList<String>();
		// Each report becomes "reportvalue/rttype"; a missing key appears as "null".
		for (Map<String, String> r : ads.reports)
			got.add(r.get("reportvalue") + "/" + r.get("rttype"));
		return got;
	}

	@Test
	public void liveChannelPlaysTheAuthModulesAddressToItsEnd() throws Exception {
		// Buffering starts one second in, so play(2000) has passed it by the time onInfo is
		// checked.
		stream.scheduleInfoAtOffset(1000, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		auth("");
		player.prepareLive("3", "cctv1");
		until("prepared");
		assertEquals(IPlayer.Status.Started, player.getCurrentStatus());
		assertEquals(60000, player.getDuration());

		play(2000);
		// Allows 20 ms of slack for the position the shadow reports.
		assertEquals(2000, player.getCurrentPosition(), 20);
		assertTrue(events.contains("info " + MediaPlayer.MEDIA_INFO_BUFFERING_START));
		// 2000 + 58000 reaches the 60000 ms end, which must then raise completion.
		play(58000);
		until("completion");
	}

	@Test
	public void refusedChannelAndStreamFailureReachTheAppAsErrors() throws Exception {
		stream.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 7);
		auth("");
		// The auth fixture only knows cctv1, so asking for cctv9 must end in the -1001/-1001
		// error.
		player.prepareLive("3", "cctv9");
		until("error -1001/-1001");

		player.prepareLive("3", "cctv1");
		until("prepared");
		play(1000);
		// The error is scheduled 500 ms in, inside the 1000 ms of play; MEDIA_ERROR_SERVER_DIED
		// gives 100/7.
		until("error " + MediaPlayer.MEDIA_ERROR_SERVER_DIED + "/7");
		assertEquals(IPlayer.Status.Error, player.getCurrentStatus());
	}

	@Test
	public void unansweredAddressRequestReachesTheAppAsAnError() throws Exception {
		auth("");
		// Stopping the fixture after start leaves the address request with nobody to answer it.
		AuthFixture.stop();
		player.prepareLive("3", "cctv1");
		until("error -1001/-1001");
	}

	@Test
	public void preRollCountsDownBlocksSeekingAndOpensItsPageOnPause() throws Exception {
		auth(media("701", "alllength=\"3\"", 3));
		player.prepareLive("3", "cctv1");
		// Status 1 for 701 arrives before the stream is prepared, together with canSeek false.
		until("ad 701/1");
		assertTrue(events.contains("canSeek false"));
		play(300);
		assertTrue(shows(player, "广告剩余 3 秒"));

		// Pausing during the interactive pre-roll opens a dialog whose content view holds a
		// WebView with the ad's link.
		player.pause();
		ShadowLooper.idleMainLooper();
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page.isShowing());
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://ads.vendor.example/page", shadowOf(web).getLastLoadedUrl());
		player.start();
		// 3500 ms passes the 3 s countdown, after which status 3 and canSeek true follow.
		play(3500);
		until("ad 701/3");
		assertTrue(events.contains("canSeek true"));
		// The three-second pre-roll is taken off the 60000 ms stream: 60000 - 3000 = 57000.
		assertEquals(57000, player.getDuration());
	}

	@Test
	public void bufferingAdHoldsBackPreparedUntilItsCountdownEnds() throws Exception {
		auth(media("704", "", 2));
		player.prepareLive("3", "cctv1");
		until("ad 704/1");
		// the countdown starts once the ad image has loaded, on a background task
		for (int i = 0; i < 200 && !shows(player, "广告剩余 2 秒"); i++) {
			// idle() only runs tasks already due and does not move the clock, so the countdown
			// cannot tick below 2 s while the image loads.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(shows(player, "广告剩余 2 秒"));
		assertFalse(events.contains("prepared"));
		// 2100 ms covers the 2 s countdown; prepared must come only after the ad's status 3.
		play(2100);
		until("prepared");
		assertTrue(events.indexOf("ad 704/3") < events.indexOf("prepared"));
		untilReported("r704/1", "r704/2");
	}

	@Test
	public void sceneAdShowsWhilePlayIsInItsWindow() throws Exception {
		auth(media("705", "starttime=\"2\" alllength=\"3\"", 3));
		player.prepareLive("3", "cctv1");
		until("prepared");
		// The ad's window opens at 2 s and lasts 3 s; 2500 ms puts play inside it.
		play(2500);
		until("ad 705/1");
		// 2500 + 3000 = 5500 ms passes the window's end at 5 s.
		play(3000);
		until("ad 705/3");
	}

	@Test
	public void pauseAdShowsOnPauseAndBackClosesIt() throws Exception {
		auth(media("706", "", 0));
		player.prepareLive("3", "cctv1");
		until("prepared");
		player.pause();
		until("ad 706/1");
		assertEquals(IPlayer.Status.Paused, player.getCurrentStatus());
		assertTrue(events.contains("canExit false"));

		// onKeyDown returns false for BACK here, and the pause ad then closes with status 3.
		assertFalse(player.onKeyDown(KeyEvent.KEYCODE_BACK));
		until("ad 706/3");
		assertTrue(events.contains("canExit true"));
		untilReported("r706/1", "r706/2");
	}

	@Test
	public void pauseAdWithNoMediaStillPausesAndBackClosesIt() throws Exception {
		// A 706 position with no mediainfo still yields the pause ad's status 1 and 3 events.
		auth("<adpos pos=\"706\"></adpos>");
		player.prepareLive("3", "cctv1");
		until("prepared");
		player.pause();
		until("ad 706/1");
		assertEquals(IPlayer.Status.Paused, player.getCurrentStatus());

		assertFalse(player.onKeyDown(KeyEvent.KEYCODE_BACK));
		until("ad 706/3");
		// Drains what closing the ad left on the main looper before tearDown releases the player.
		ShadowLooper.idleMainLooper();
	}
}
