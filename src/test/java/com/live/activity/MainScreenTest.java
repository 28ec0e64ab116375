package com.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.live.database.ChannelStore;
import com.live.model.ChannelInfo;
import com.live.model.ItemRef;
import com.live.util.AppPrefs;
import com.privinor.activity.AppStart;
import com.privinor.activity.WelcomLiveTV;
import com.privinor.livetv.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdsServer;
import stubs.LoopbackServer;

/**
 * The main screen's channel jobs from the app's start: channel and number keys, the info
 * bar, the channel list, favourites, the exit popup and the next start, the playback watchdog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class MainScreenTest {

	private final AdsServer ads = new AdsServer();
	private LoopbackServer[] servers;

	@Before
	public void startHost() throws Exception {
		servers = AppStart.startHost();
		// a TV box has no touch screen: its windows take the D-pad focus
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
		ReflectionHelpers.setStaticField(ChannelStore.class, "instance", null);
	}

	@After
	public void stopHost() {
		// the app's singletons outlive the test's application
		ReflectionHelpers.setStaticField(ChannelStore.class, "instance", null);
		AppPrefs.installedApps = null;
		ads.stop();
		for (LoopbackServer server : servers)
			server.stop();
	}

	@Test
	public void channelAndNumberKeysSwitchChannels() throws Exception {
		MainActivity main = open();
		View screen = main.getWindow().getDecorView();
		press(screen, KeyEvent.KEYCODE_DPAD_UP);
		await(main, "News Two", "/media/sample.wav");
		press(screen, KeyEvent.KEYCODE_CHANNEL_DOWN);
		await(main, "News One", "pid=news1");
		press(screen, KeyEvent.KEYCODE_3);
		run(3000);
		await(main, "Sports One", "pid=sports1");
		// three digits at most; a number no channel has goes to the first channel (the code's rule)
		press(screen, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4);
		assertTrue(screen(main).contains("123"));
		run(3000);
		assertFalse(screen(main).contains("123"));
		await(main, "News One", "pid=news1");
	}

	@Test
	public void infoBarShowsTheChannelAndHidesItself() throws Exception {
		ShadowTrafficStats.setTotalRxBytes(1);
		MainActivity main = open();
		assertTrue(screen(main).containsAll(Arrays.asList("1", "News One", "Previous: Wasu One", "Next: News Two",
				"Source 1/2", "Sample channel list for tests. Service line 10000001")));
		ShadowTrafficStats.setTotalRxBytes(1 + (8 << 20));
		run(1000);
		assertTrue(screen(main).stream().anyMatch(text -> text.endsWith(" MB/S")));
		run(5000);
		assertFalse(screen(main).contains("News One"));
	}

	@Test
	public void channelListPlaysTheChannelPicked() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		Files.copy(new File("stubs/server/data/channel/diy_list.txt").toPath(), new File(storage, "diy_list.txt").toPath());
		ads.channel("Shop One", "http://stream-host.example:10086/media/sample.wav").start("ads.streambox.example", AdsServer.PORT);
		MainActivity main = open(); // a first run opens the shop list
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 640, 360, 0));
		run(100);
		PopupWindow list = ReflectionHelpers.getField(main, "channelListPopup");
		View keys = list.getContentView().getRootView();
		ListView categories = keys.findViewById(R.id.type_listview);
		ListView channels = keys.findViewById(R.id.channel_listview);
		assertEquals("[Favourites, News, Sports, Movies, Partners, Shopping, Local list]", items(categories));
		press(keys, KeyEvent.KEYCODE_DPAD_LEFT);
		for (int i = 0; i < 7 && !"Local list".equals(((ItemRef) categories.getSelectedItem()).label); i++)
			press(keys, KeyEvent.KEYCODE_DPAD_DOWN);
		press(keys, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("[Local One, Local Two]", items(channels));
		press(keys, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(list.isShowing());
		await(main, "Local Two", "/media/sample.wav");

		// left on another category, the list opens again on the playing channel's
		press(main.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
		press(list.getContentView().getRootView(), KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_BACK);
		assertFalse(list.isShowing());
		press(main.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("Local list", ((ItemRef) categories.getSelectedItem()).label);
	}

	@Test
	public void favouritesAndTheLastChannelOutliveAnExit() throws Exception {
		MainActivity main = open();
		View screen = main.getWindow().getDecorView();
		press(screen, KeyEvent.KEYCODE_3);
		run(3000);
		await(main, "Sports One", "pid=sports1");
		// OK on the menu's first row
		press(screen, KeyEvent.KEYCODE_MENU);
		press(main.menuPopup.getContentView().getRootView(), KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK);
		assertTrue(screen(main).contains("Sports One was added to Favourites"));
		assertFalse(main.menuPopup.isShowing());
		AppStart.await(() -> ChannelStore.getInstance().getFavoriteNames().isEmpty() ? null : main);
		assertEquals(Arrays.asList("Sports One"), ChannelStore.getInstance().getFavoriteNames());

		PopupWindow exit = ReflectionHelpers.getField(main, "exitPopup");
		press(screen, KeyEvent.KEYCODE_BACK);
		exit.getContentView().findViewById(R.id.btn_cancle).performClick();
		assertFalse(exit.isShowing() || main.isFinishing());
		press(screen, KeyEvent.KEYCODE_BACK);
		assertTrue(exit.isShowing());
		exit.getContentView().findViewById(R.id.btn_exist).performClick();
		assertTrue(main.isFinishing());
		Instrumentation system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		system.callActivityOnPause(main);
		system.callActivityOnStop(main);
		system.callActivityOnDestroy(main);

		// the next start has no notice and no channel asked for
		Robolectric.buildActivity(WelcomLiveTV.class).setup();
		MainActivity next = AppStart.launch(AppStart.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
		await(next, "Sports One", "pid=sports1");
		assertEquals("Sports One", ((ChannelInfo) next.channelManager.getChannels(0).get(0)).getId());
		press(next.getWindow().getDecorView(), KeyEvent.KEYCODE_MENU);
		press(next.menuPopup.getContentView().getRootView(), KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(screen(next).contains("Sports One was removed from Favourites"));
		AppStart.await(() -> ChannelStore.getInstance().getFavoriteNames().isEmpty() ? next : null);
	}

	@Test
	public void watchdogMovesOnFromAFailingSourceAndRetriesAStalledOne() throws Exception {
		// the decoder fails a second into the signed sources
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
			if (ReflectionHelpers.<String>getField(source, "dataSource").contains("/live/play/"))
				info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return info;
		});
		MainActivity main = open();
		await(main, "News One", "/media/sample.wav");
		assertTrue(screen(main).contains("Source 2/2"));
		MediaPlayer stalled = AppStart.player(main);
		stalled.pause();
		until(() -> AppStart.player(main) != stalled && source(main).endsWith("/media/sample.wav") ? main : null);

		// a source that never gets ready is started again by the ten-minute heartbeat
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, -1));
		MediaPlayer playing = AppStart.player(main);
		press(main.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_UP);
		until(() -> AppStart.player(main) != playing ? main : null);
		MediaPlayer hung = AppStart.player(main);
		run(590000);
		assertSame(hung, AppStart.player(main));
		run(10000);
		until(() -> AppStart.player(main) != hung ? main : null);
	}

	/** The launch as a user makes it (launcher, notice accepted), to the main screen playing. */
	private static MainActivity open() throws Exception {
		return AppStart.launch(AppStart.accept(Robolectric.buildActivity(WelcomLiveTV.class).setup().get()));
	}

	/** Presses and releases each key in the window of view, then lets the screen draw. */
	private static void press(View view, int... keys) {
		for (int key : keys) {
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
			run(100);
		}
	}

	private static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** AppStart.await with the clock going on, for the delayed steps of the player. */
	private static <T> T until(AppStart.Check<T> check) throws Exception {
		return AppStart.await(() -> {
			run(100);
			return check.get();
		});
	}

	/** Waits until the channel plays from a source whose address holds part. */
	private static void await(MainActivity main, String channel, String part) throws Exception {
		until(() -> channel.equals(main.channelManager.getChannel(main.channelGroup, main.channelIndex).getId())
				&& source(main).contains(part) ? main : null);
	}

	/** The address the player plays, "" while it doesn't. */
	private static String source(MainActivity main) {
		return AppStart.video(main).isPlaying() ? shadowOf(AppStart.player(main)).getSourceUri().toString() : "";
	}

	/** The texts on screen: the windows of the activities, the popups and the toasts. */
	private static List<String> screen(MainActivity main) {
		List<String> texts = new ArrayList<>();
		ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
		for (View window : windows.getViews())
			collect(window, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** The rows of a list: category labels or channel names. */
	private static String items(ListView list) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			items.add(item instanceof ItemRef ? ((ItemRef) item).label : ((ChannelInfo) item).getId());
		}
		return items.toString();
	}
}
