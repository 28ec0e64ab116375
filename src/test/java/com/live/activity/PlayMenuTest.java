/*
 * Robolectric tests of the play menu. Each test starts the loopback host servers and launches the
 * app from WelcomLiveTV with the notice accepted, so it begins on the main screen playing the
 * first channel. The tests open the popup with MENU and drive its rows by focus, keys and clicks.
 * They then check the row texts, the player's source, the video size, what the boot broadcast
 * starts, the ChannelStore contents and the network check's result list. key sends keys to the
 * activity, while press sends them to the popup's root after focusing a row.
 */
package com.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.live.database.ChannelStore;
import com.live.model.ListInfo;
import com.live.model.NameUrlPair;
import com.privinor.activity.AppStart;
import com.privinor.activity.WelcomLiveTV;
import com.privinor.livetv.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.LoopbackServer;

/** The play menu (MENU) from the app's start: source, picture, decoder, boot start, guide, clear data, network check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class PlayMenuTest {

	/**
	 * Stopped after each test; guideShowsNowNextAndTheQrIconUnlessTheMenuTurnsItOff also reads the
	 * request log of servers[0].
	 */
	private LoopbackServer[] servers;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		servers = AppStart.startHost();
		main = AppStart.launch(AppStart.accept(Robolectric.buildActivity(WelcomLiveTV.class).setup().get()));
	}

	@After
	public void stop() {
		for (LoopbackServer server : servers)
			server.stop();
	}

	@Test
	public void sourceRowPlaysTheNextAndPreviousSource() throws Exception {
		View menu = menu();
		// The first channel has two sources, and the counter starts on the first.
		assertEquals("1/2", text(menu, R.id.player_menu_source_num));
		press(menu, R.id.play_menu_sources, KeyEvent.KEYCODE_DPAD_RIGHT);
		plays("/media/sample.wav");
		assertEquals("2/2", text(menu, R.id.player_menu_source_num));
		assertEquals("Source 2/2", text(AppStart.find(main, R.id.source_text)));
		press(menu, R.id.play_menu_sources, KeyEvent.KEYCODE_DPAD_LEFT);
		plays("/live/play/sample.wav");
		assertEquals("1/2", text(menu, R.id.player_menu_source_num));
		// OK takes the next source, round after round
		for (String source : new String[] { "/media/sample.wav", "/live/play/sample.wav", "/media/sample.wav", "/live/play/sample.wav" }) {
			// OK always steps forward and wraps from 2/2 back to 1/2. Four presses starting at 1/2
			// end on 1/2 again.
			press(menu, R.id.play_menu_sources, KeyEvent.KEYCODE_DPAD_CENTER);
			plays(source);
		}
		assertEquals("1/2", text(menu, R.id.player_menu_source_num));
	}

	@Test
	public void pictureAndDecoderRowsSetTheVideoSizeAndCore() throws Exception {
		View menu = menu();
		// Two RIGHT presses step the picture-size row to 4:3.
		press(menu, R.id.play_menu_screen, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(menu, R.id.play_menu_screen, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("4:3", text(menu, R.id.player_menu_screen_size));
		ViewGroup.LayoutParams size = AppStart.video(main).getLayoutParams();
		// 960 by 720 is the 4:3 ratio.
		assertEquals(960, size.width);
		assertEquals(720, size.height);
		press(menu, R.id.play_menu_core, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("Software", text(menu, R.id.player_menu_core));
		// Clicking the decoder row toggles it back from Software to Hardware.
		menu.findViewById(R.id.play_menu_core).performClick();
		idle();
		assertEquals("Hardware", text(menu, R.id.player_menu_core));
	}

	@Test
	public void bootRowDecidesWhetherTheBootStartsTheApp() throws Exception {
		View menu = menu();
		press(menu, R.id.play_menu_boot_up, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("On", text(menu, R.id.player_menu_boot_size));
		// With the row on, the boot broadcast starts WelcomLiveTV.
		assertEquals(WelcomLiveTV.class.getName(), boot().getComponent().getClassName());
		menu.findViewById(R.id.play_menu_boot_up).performClick();
		assertEquals("Off", text(menu, R.id.player_menu_boot_size));
		// With it off, the boot starts no activity.
		assertNull(boot());
	}

	@Test
	public void guideShowsNowNextAndTheQrIconUnlessTheMenuTurnsItOff() throws Exception {
		// The guide line appears only after the guide has loaded, so the test waits for it. The
		// expected form is Now:, a time as HH:MM, and a title.
		String now = text(AppStart.await(() -> AppStart.find(main, R.id.now_play)));
		assertTrue(now, now.matches("Now: \\d\\d:\\d\\d .+"));
		assertTrue(text(AppStart.find(main, R.id.next_play)).startsWith("Next"));
		ImageView icon = (ImageView) AppStart.find(main, R.id.epg_control_icon);
		// the app channel's QR icon, as the server's list names it (a 64 px square)
		AppStart.await(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64 ? true : null);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// the next channel has no guide on the server: the last one's goes
		key(KeyEvent.KEYCODE_DPAD_UP);
		// The missing line proves nothing until the guide request for news2 has reached the
		// server, so the test waits for that request first.
		AppStart.await(() -> servers[0].requests.contains("GET /live/epg?pid=news2") ? true : null);
		assertNull(AppStart.find(main, R.id.now_play));

		View menu = menu();
		press(menu, R.id.play_menu_epg_note, KeyEvent.KEYCODE_DPAD_RIGHT);
		// The guide row is now switched off.
		assertEquals("Off", text(menu, R.id.player_menu_epg_show_num));
		press(menu, R.id.play_menu_epg_note, KeyEvent.KEYCODE_BACK);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Even back on a channel that has a guide, no now-playing line is found once the guide is
		// off.
		assertNull(AppStart.find(main, R.id.now_play));
	}

	@Test
	public void afterTheDaysLastProgrammeTheGuideStillShowsIt() {
		ListInfo guide = new ListInfo();
		guide.setItems(new ArrayList<>(Arrays.asList(new NameUrlPair("18:00", "Evening News"),
				new NameUrlPair("21:00", "Late Edition"))));
		main.channelManager.putEpg("late", guide);
		// 23:30 is after the last entry, 21:00, so Late Edition stays current and there is no next
		// entry. The expected text keeps two spaces after Next:.
		main.channelManager.updateEpgText("late", 23, 30);
		assertEquals("Now: 21:00 Late Edition", guide.getName());
		assertEquals("Next:  no programme information", guide.getSuffix());
	}

	@Test
	public void clearDataEmptiesFavouritesAndHistoryWhenTheAppCloses() throws Exception {
		View menu = menu();
		// OK on the favourite row adds the playing channel, which also already has an entry in the
		// played-address history.
		press(menu, R.id.player_menu_favorite, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(ChannelStore.getInstance().getFavoriteNames().contains("News One"));
		assertTrue(ChannelStore.getInstance().getPlayedUrls().containsKey("News One"));
		// The click only marks the data. The favourites are still present until the destroy step
		// below, where the final asserts find both stores empty.
		menu.findViewById(R.id.player_menu_clear_data).performClick();
		press(menu, R.id.player_menu_clear_data, KeyEvent.KEYCODE_BACK);
		assertFalse(main.menuPopup.isShowing());
		key(KeyEvent.KEYCODE_BACK);
		AppStart.find(main, R.id.btn_exist).performClick();
		assertTrue(main.isFinishing());
		// the system ends the finished screen
		Instrumentation system = new Instrumentation();
		system.callActivityOnPause(main);
		system.callActivityOnStop(main);
		system.callActivityOnDestroy(main);
		assertTrue(ChannelStore.getInstance().getFavoriteNames().isEmpty());
		assertTrue(ChannelStore.getInstance().getPlayedUrls().isEmpty());
	}

	@Test
	public void netCheckPingsGatewayAndInternetAndCleansTheCache() throws Exception {
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds addresses with the lowest byte first, so the byte 0x7f is the first
		// octet.
		dhcp.gateway = dhcp.dns1 = 0x0100007f; // 127.0.0.1
		shadowOf((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		File cached = new File(main.getCacheDir(), "old");
		// A stale cache file that the check's clean-up step must delete, as the final assert
		// shows.
		assertTrue(cached.createNewFile());
		View menu = netCheck();
		assertTrue(text(menu, R.id.ping_inside_net).matches("Local network: [\\d.]+"));
		assertTrue(text(menu, R.id.ping_outside_net).matches("Internet: [\\d.]+"));
		assertEquals("DNS is set", text(menu, R.id.check_dns));
		assertEquals("DNS needs no repair", text(menu, R.id.fix_dns));
		assertEquals("Unused data cleared", text(menu, R.id.clean_unuse_data));
		assertEquals(Arrays.asList("The network works."), results(menu));
		assertFalse(cached.exists());
	}

	@Test
	public void netCheckWithoutDhcpReportsNoGatewayAndNoDns() throws Exception {
		// No DhcpInfo is set here, so the check finds no gateway and no DNS server.
		View menu = netCheck();
		assertEquals("The local network does not answer", text(menu, R.id.ping_inside_net));
		assertEquals("No DNS server", text(menu, R.id.check_dns));
		assertEquals("DNS repaired", text(menu, R.id.fix_dns));
		assertEquals(2, results(menu).size());
	}

	/** Presses MENU on the main screen; the play menu's view. */
	private View menu() throws Exception {
		key(KeyEvent.KEYCODE_MENU);
		// Fails at once if MENU did not open the popup, before any row lookup.
		assertTrue(main.menuPopup.isShowing());
		return main.menuPopup.getContentView();
	}

	/** Opens the menu's network check and waits for its result list. */
	private View netCheck() throws Exception {
		View menu = menu();
		menu.findViewById(R.id.check_net_layout).performClick();
		ListView results = menu.findViewById(R.id.check_net_finish_listview);
		// Polls until the check has given the list an adapter. idle then lets the list lay out its
		// rows, which results counts.
		AppStart.await(() -> results.getAdapter() != null ? true : null);
		idle();
		return menu;
	}

	private static ArrayList<String> results(View menu) {
		ListView list = menu.findViewById(R.id.check_net_finish_listview);
		ArrayList<String> lines = new ArrayList<>();
		// Counts the rows laid out as children, not the adapter's items.
		for (int i = 0; i < list.getChildCount(); i++)
			lines.add(text(list.getChildAt(i), R.id.check_net_inf_txt));
		return lines;
	}

	private void key(int code) {
		// Dispatched to the activity rather than the popup, then idle runs the work this posts.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	/** Moves the focus to the popup's row and presses the key there. */
	private static void press(View popup, int row, int code) {
		// Focus is set first so that the key dispatched to the popup's root lands on that row.
		popup.findViewById(row).requestFocus();
		popup.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		popup.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	/** The boot as the system announces it; the activity the app then starts, or null. */
	private static Intent boot() {
		Application app = RuntimeEnvironment.getApplication();
		// Cleared so that a start left over from the launch is not mistaken for one caused by the
		// boot.
		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// null when the boot started no activity.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Lets the app run, its clock too (the video view opens a new address 1.2 s after the last), until the player has it. */
	private void plays(String address) throws Exception {
		AppStart.await(() -> {
			// Each poll advances the clock by 100 ms, so the 1.2 s delay passes after about twelve
			// polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return source().contains(address) ? true : null;
		});
	}

	private String source() {
		// String.valueOf gives "null" while no source is set, so contains simply fails instead of
		// throwing.
		return String.valueOf(shadowOf(AppStart.player(main)).getSourceUri());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// Runs only the tasks due now and leaves the clock where it is, so delayed tasks stay
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
