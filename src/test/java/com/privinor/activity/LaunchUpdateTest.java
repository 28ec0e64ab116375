/*
 * Drives the WelcomLiveTV launcher through its failure dialogs, a channel-list update and a
 * self-update, reusing AppStart's helpers to start activities, run started services and wait. The
 * @Before method takes AppStart's host and stops its channel server, so each test starts the
 * channel server it needs, if any, and keeps it in channels for @After. Results are read from the
 * launcher's dialog, its buttons, the activities and broadcasts the app asks for, and files on
 * disk.
 */
package com.privinor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.live.activity.MainActivity;
import com.privinor.livetv.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.ChannelServer;
import stubs.LoopbackServer;
import stubs.UpdateServer;

/** The launcher's failures, the channel-list update and the self-update from the splash. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class LaunchUpdateTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final File LIST = new File("stubs/server/data/channel/tvlist.xml");
	private final Application app = RuntimeEnvironment.getApplication();
	private final UpdateServer updates = new UpdateServer();
	private LoopbackServer[] servers;
	private LoopbackServer channels;

	@Before
	public void startHost() throws Exception {
		servers = AppStart.startHost();
		// AppStart.startHost returns the channel server first and the image server second.
		servers[0].stop(); // each test starts the channel server it needs
		updates.start("update.tvservice.example", UpdateServer.PORT);
	}

	@After
	public void stopHost() {
		for (LoopbackServer server : servers)
			server.stop();
		updates.stop();
		if (channels != null)
			channels.stop();
	}

	@Test
	public void noNetworkOrNoServerInfoOffersSettingsAndExit() throws Exception {
		// No channel server is running yet, so the launcher gets no server info.
		WelcomLiveTV welcome = failedLaunch(); // no channel server: no server info
		assertDialog(welcome, R.string.network_error, R.string.go_setting, R.string.exit);
		// The second button exits, so the launcher finishes.
		button(welcome, R.id.dialog_btn_2).performClick();
		assertTrue(welcome.isFinishing());

		channels = new ChannelServer().start("stream-host.example", ChannelServer.PORT);
		// The server is now up, but every network reads as disconnected, and the same dialog must
		// appear.
		for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		welcome = failedLaunch();
		assertDialog(welcome, R.string.network_error, R.string.go_setting, R.string.exit);
		button(welcome, R.id.dialog_btn_1).performClick();
		// The first button opens the system settings.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void newerListIsDownloadedReloadedAndPlayed() throws Exception {
		File stored = new File(app.getApplicationInfo().dataDir, "tvlist.so");
		// Stores an older list whose only difference is pid old1 where the served list has news1.
		Files.writeString(stored.toPath(), Files.readString(LIST.toPath()).replace("pid=\"news1\"", "pid=\"old1\""));
		app.getSharedPreferences("privinor_livetv", Context.MODE_PRIVATE).edit().putString("live_data", "1").commit();
		channels = new ChannelServer().start("stream-host.example", ChannelServer.PORT);

		MainActivity main = AppStart.launch(AppStart.accept(Robolectric.buildActivity(WelcomLiveTV.class).setup().get()));
		// After launch the stored list must equal the served list byte for byte.
		assertArrayEquals(Files.readAllBytes(LIST.toPath()), Files.readAllBytes(stored.toPath()));
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.privinor.livetv.LIVE_UPDATE_ACTION".equals(i.getAction())));
		// The player's source carries pid news1, so the downloaded list, not the stored one, is
		// what plays.
		assertEquals("news1", shadowOf(AppStart.player(main)).getSourceUri().getQueryParameter("pid"));
	}

	@Test
	public void failedListLoadOffersRetryThatLoadsAgain() throws Exception {
		WelcomLiveTV welcome = failedListLoad();
		// Puts a valid list where the server reads from, so the retry can load it.
		Files.copy(LIST.toPath(), new File(folder.getRoot(), "tvlist.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		button(welcome, R.id.dialog_btn_1).performClick();
		// Retry keeps the launcher open and then starts the main screen.
		assertFalse(welcome.isFinishing());
		Intent main = AppStart.await(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void checkUpdateFindsNoneThenDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		WelcomLiveTV welcome = failedListLoad();
		button(welcome, R.id.dialog_btn_2).performClick();
		// No package is offered yet, so the check ends with the title saying no new version was
		// found, and the dialog stays open with a check-update button.
		AppStart.await(() -> title(welcome).equals(app.getString(R.string.cannot_find_new_version)) ? true : null);
		assertFalse(welcome.isFinishing());
		assertEquals(app.getString(R.string.check_update), button(welcome, R.id.dialog_btn_1).getText().toString());

		// A 300000-byte package of the value 7, large enough to move the progress bar before it
		// reaches 100.
		byte[] apk = new byte[300000];
		Arrays.fill(apk, (byte) 7);
		updates.pack("orangeTV", "1.1.0", apk, "Faster start");
		File path = new File(Environment.getExternalStorageDirectory(), "vendor/vendor_livetv.apk");
		signAlike(path.getAbsolutePath());
		// Deleted before the download, so the later check proves the folder was made on external
		// storage and not in the working directory.
		new File("vendor").delete(); // the folder goes to external storage, not to the working directory
		button(welcome, R.id.dialog_btn_1).performClick();
		Intent installer = AppStart.await(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		// The installer is opened on a file URI of the downloaded package.
		assertEquals("file://" + path.getAbsolutePath(), installer.getDataString());
		assertArrayEquals(apk, Files.readAllBytes(path.toPath()));
		assertFalse(new File("vendor").exists());
		assertEquals(100, ((ProgressBar) welcome.dialog.getContentView().findViewById(R.id.download_bar)).getProgress());
		// The TV qualifier is mdpi, where 1 dp is 1 px, so the layout's 560 dp is 560 px.
		assertEquals(560, welcome.dialog.getContentView().getWidth()); // the layout's 560dp, beside a short title
	}

	/** The downloaded archive is this app, signed as the installed one (the device's package parser). */
	private void signAlike(String archivePath) {
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		Signature[] signatures = { new Signature("0a1b2c") };
		// The same signature goes on the installed package and on the archive registered for the
		// download path, so the two compare as equal.
		packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = signatures;
		packages.setPackageArchiveInfo(archivePath, archive);
	}

	/** The channel server has a list that does not load: the load-fail dialog shows. */
	private WelcomLiveTV failedListLoad() throws Exception {
		// A list file that cannot be parsed, served from the temporary folder.
		Files.writeString(new File(folder.getRoot(), "tvlist.xml").toPath(), "no list");
		channels = new ChannelServer(folder.getRoot()).start("stream-host.example", ChannelServer.PORT);
		WelcomLiveTV welcome = failedLaunch();
		// A failed load must broadcast the update-fail action.
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.privinor.livetv.LIVE_UPDATE_FAIL_ACTION".equals(i.getAction())));
		assertDialog(welcome, R.string.load_data_fail_message, R.string.retry, R.string.check_update);
		// The load-fail dialog has a third button, exit.
		assertEquals(app.getString(R.string.exit), button(welcome, R.id.dialog_btn_3).getText().toString());
		return welcome;
	}

	/** Starts the launcher (accepting the notice on a first run) and waits for its dialog. */
	private static WelcomLiveTV failedLaunch() throws Exception {
		WelcomLiveTV welcome = Robolectric.buildActivity(WelcomLiveTV.class).setup().get();
		// The regulation notice shows only on a first run; pressing OK lets the launch go on.
		if (welcome.regulationLayout.getVisibility() == View.VISIBLE)
			welcome.findViewById(R.id.regulation_btn_ok).performClick();
		return AppStart.await(() -> {
			// Each round also moves the main looper 1 s, so the launcher's delayed steps run
			// before the dialog is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return welcome.dialog.isShowing() ? welcome : null;
		});
	}

	/**
	 * Checks the title and the first two buttons against string resources.
	 */
	private void assertDialog(WelcomLiveTV welcome, int title, int first, int second) {
		assertEquals(app.getString(title), title(welcome));
		assertEquals(app.getString(first), button(welcome, R.id.dialog_btn_1).getText().toString());
		assertEquals(app.getString(second), button(welcome, R.id.dialog_btn_2).getText().toString());
	}

	private static String title(WelcomLiveTV welcome) {
		return ((TextView) welcome.dialog.getContentView().findViewById(R.id.dialog_title)).getText().toString();
	}

	private static Button button(WelcomLiveTV welcome, int id) {
		// Buttons are looked up in the launcher's dialog, not in its activity window.
		return (Button) welcome.dialog.getContentView().findViewById(id);
	}
}
