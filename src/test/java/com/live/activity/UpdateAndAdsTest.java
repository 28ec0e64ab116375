/*
 * Checks the update flow started from the main screen's menu, and the ads list with its downloaded
 * video, against an UpdateServer and an AdsServer on loopback. startHost starts the host servers
 * and the update stub before each test; the ads stub starts only in the test that needs it, while
 * stopHost stops all of them and resets the AppPrefs and AppConfig statics. Tests wait with
 * AppStart.await on helpers that return true or null, such as showing, which walks every window's
 * view tree for a TextView with exactly the given text.
 */
package com.live.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.live.util.AppConfig;
import com.live.util.AppPrefs;
import com.privinor.activity.AppStart;
import com.privinor.activity.WelcomLiveTV;
import com.privinor.livetv.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.AdsServer;
import stubs.LoopbackServer;
import stubs.UpdateServer;

/** Updates from the main screen's menu, and the ads list and video (the film app's prompt: FilmPanelTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class UpdateAndAdsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One update stub and one ads stub per test instance; calling pack or ad again replaces what
	 * is served, so a test can change the file between steps.
	 */
	private final UpdateServer updates = new UpdateServer();
	private final AdsServer ads = new AdsServer();
	private LoopbackServer[] servers;

	@Before
	public void startHost() throws Exception {
		servers = AppStart.startHost();
		updates.start("update.tvservice.example", UpdateServer.PORT);
	}

	@After
	public void stopHost() {
		for (LoopbackServer server : servers)
			server.stop();
		updates.stop();
		ads.stop();
		// what the ads check read stays in the process, as on a device
		AppPrefs.installedApps = null;
		AppPrefs.adsUrl = "";
		AppConfig.forceRedownload = false;
	}

	@Test
	public void menuUpdateShowsTheNotesDownloadsAndOpensTheInstaller() throws Exception {
		MainActivity main = start();
		// 200000 bytes of value 3, so the saved file can be compared whole with assertArrayEquals.
		byte[] apk = bytes(200000, 3);
		updates.pack("orangeTV", "1.1.0", apk, "Faster start", "New channels");
		checkUpdate(main);
		// The title is the new-version text followed by each note on its own line, in the order
		// given to pack.
		assertEquals(app.getString(R.string.update_has_new_version) + "\nFaster start\nNew channels", title(main));

		main.apkUpdatePopup.getContentView().findViewById(R.id.dialog_btn_1).performClick();
		// The install intent is awaited because the download finishes in the background; it points
		// by file URI at the apk under external storage, with the package-archive type.
		Intent installer = AppStart.await(() -> shadowOf(app).getNextStartedActivity());
		File path = new File(Environment.getExternalStorageDirectory(), "examplevendor/examplevendor_livetv.apk");
		assertEquals("file://" + path.getAbsolutePath(), installer.getDataString());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertArrayEquals(apk, Files.readAllBytes(path.toPath()));
		AppStart.await(() -> showing(app.getString(R.string.download_success)));
		// Observed update states: -4 after a finished download, -2 after a found update (see
		// checkUpdate), 0 when there is no new version.
		assertEquals(-4, main.menuPopup.getUpdateState());
	}

	@Test
	public void menuUpdateTellsOfNoNewVersionAndOfAFailedDownload() throws Exception {
		MainActivity main = start();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		main.menuPopup.getContentView().findViewById(R.id.check_update).performClick();
		AppStart.await(() -> showing(app.getString(R.string.update_no_message_title)));
		assertEquals(0, main.menuPopup.getUpdateState());

		updates.pack("orangeTV", "1.1.0", bytes(50000, 1), "Faster start");
		checkUpdate(main);
		updates.pack("orangeTV", "1.1.0", bytes(50000, 2), "Faster start"); // the file changes after the check
		main.apkUpdatePopup.getContentView().findViewById(R.id.dialog_btn_1).performClick();
		// The wait ends once the popup shows again, now with the no-save-path title and its first
		// button turned into check again.
		AppStart.await(() -> main.apkUpdatePopup.isShowing() ? true : null);
		assertEquals(app.getString(R.string.download_no_save_path), title(main));
		assertEquals(app.getString(R.string.check_again),
				((TextView) main.apkUpdatePopup.getContentView().findViewById(R.id.dialog_btn_1)).getText().toString());
	}

	@Test
	public void adsListGivesTheShopChannelsAndTheAdVideoDownloadsAndResumes() throws Exception {
		byte[] video = bytes(300000, 9);
		String shop = "http://stream-host.example:10086/media/sample.wav";
		// Started before start(), so the first run reads version 2 of an mp4 ad and one shop
		// channel.
		ads.ad("2", "mp4", video).channel("Shop One", shop).start("ads.streambox.example", AdsServer.PORT);
		MainActivity main = start(); // a first run opens the shop list
		assertEquals(shop, shadowOf(AppStart.player(main)).getSourceUri().toString());
		// Source 1/1 shows the shop channel has exactly one source.
		assertEquals("Source 1/1", ((TextView) AppStart.find(main, R.id.source_text)).getText().toString());
		File ad = new File(Environment.getExternalStorageDirectory(), "StreamBox/video/ads.mp4");
		// The ad file grows in the background, so the wait compares its length with the 300000
		// served bytes before the content and the stored ads_version are checked.
		AppStart.await(() -> ad.length() == video.length ? true : null);
		assertArrayEquals(video, Files.readAllBytes(ad.toPath()));
		assertEquals("2", app.getSharedPreferences("SP_DATA", Context.MODE_PRIVATE).getString("ads_version", ""));

		try (RandomAccessFile file = new RandomAccessFile(ad, "rw")) {
			file.setLength(100000); // the download stopped there: the next start goes on from it
		}
		// A fresh welcome screen relaunches the app, and the main screen it starts is taken from
		// the next started activity; the resumed download must again reach the full 300000 bytes.
		Robolectric.buildActivity(WelcomLiveTV.class).setup();
		AppStart.launch(AppStart.await(() -> shadowOf(app).getNextStartedActivity()));
		AppStart.await(() -> ad.length() == video.length ? true : null);
		assertArrayEquals(video, Files.readAllBytes(ad.toPath()));

		// a server that ignores the range sends it all again: that replaces the part, not follows it
		try (RandomAccessFile file = new RandomAccessFile(ad, "rw")) {
			file.setLength(100000);
		}
		byte[] remade = bytes(300000, 4);
		// wholeOnly makes the stub ignore the range and send all 300000 bytes of value 4; the file
		// must equal remade alone, so the download restarts from zero instead of appending after
		// the 100000 kept.
		ads.ad("2", "mp4", remade).wholeOnly = true;
		Robolectric.buildActivity(WelcomLiveTV.class).setup();
		AppStart.launch(AppStart.await(() -> shadowOf(app).getNextStartedActivity()));
		AppStart.await(() -> ad.length() == remade.length ? true : null);
		assertArrayEquals(remade, Files.readAllBytes(ad.toPath()));
	}

	private static MainActivity start() throws Exception {
		// Runs the welcome screen through setup, then AppStart.accept and launch carry it into the
		// main screen.
		return AppStart.launch(AppStart.accept(Robolectric.buildActivity(WelcomLiveTV.class).setup().get()));
	}

	/** MENU, then the menu's update row: MainTask asks the update server, the popup shows its notes. */
	private static void checkUpdate(MainActivity main) throws Exception {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		main.menuPopup.getContentView().findViewById(R.id.check_update).performClick();
		AppStart.await(() -> main.apkUpdatePopup.isShowing() ? true : null);
		// -2 confirms the menu recorded a found update before the notes are read.
		assertEquals(-2, main.menuPopup.getUpdateState());
	}

	private static String title(MainActivity main) {
		return ((TextView) main.apkUpdatePopup.getContentView().findViewById(R.id.dialog_title)).getText().toString();
	}

	private static byte[] bytes(int length, int value) {
		// One repeated value per array, so two arrays with different values differ at every byte.
		byte[] bytes = new byte[length];
		Arrays.fill(bytes, (byte) value);
		return bytes;
	}

	/** Whether a window (popup or toast) shows the text. */
	private static Boolean showing(String text) {
		// Returns true or null, never false, so it fits await's null-means-wait rule; the shadow
		// window manager's views include popups and toasts.
		for (View window : windows())
			if (find(window, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null)
				return true;
		return null;
	}

	private static Iterable<View> windows() {
		ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		return windows.getViews();
	}

	private static View find(View view, Predicate<View> match) {
		// Depth-first, parent before children, returning the first match or null when none
		// matches.
		if (match.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null)
					return found;
			}
		return null;
	}
}
