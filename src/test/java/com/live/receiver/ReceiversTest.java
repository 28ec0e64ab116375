/*
 * Sends broadcasts through the application and idles the main looper so the receivers run before
 * the assertions. One test fires the manifest's pid action and looks for the receiver's log line;
 * the other launches the main screen, rewrites the recommended-apps file, and shows that only a
 * package change naming a listed package makes ChannelManager reload it.
 */
package com.live.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.live.activity.ChannelManager;
import com.privinor.activity.AppStart;
import com.privinor.activity.WelcomLiveTV;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.LoopbackServer;

/** The receivers: the pid action from the manifest, the package changes that the main screen registers for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class ReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// sendBroadcast queues delivery; idling the main looper runs onReceive before the caller
		// checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pidActionArrivesWithItsExtras() {
		broadcast(new Intent("com.privinor.livetv.pid.ACTION").putExtra("where_send", "epg").putExtra("pid", "news1")
				.putExtra("need_back_msg", true));
		// The tag ends in a space and must match exactly as written.
		assertTrue(ShadowLog.getLogsForTag("Special DEBUG ").stream()
				.anyMatch(log -> log.msg.endsWith("PIC_ACTION onReceive come from epg")));
	}

	/** The recommended-apps list: a header of "code-name" rows, then each app's id, name, version, size, package, picture. */
	private void recommend(String... packages) throws Exception {
		// The header declares one row, code 1 named Apps; each package becomes one app element
		// whose name and package are that package, all sharing one download URL.
		StringBuilder xml = new StringBuilder("<recom><header rows=\"1-Apps\"/>");
		for (String pkg : packages)
			xml.append("<app><appinfo id=\"1\" name=\"").append(pkg).append("\" version=\"1.0\" size=\"1\" package=\"")
					.append(pkg).append("\" pic=\"\"/><Down_URL url=\"http://download.example:8081/app.apk\"/></app>");
		// Written as recom_list.so in the app's data folder, the file the channel list is read
		// from.
		Files.write(new File(app.getApplicationInfo().dataDir, "recom_list.so").toPath(),
				xml.append("</recom>").toString().getBytes("UTF-8"));
	}

	@Test
	public void changeOfARecommendedPackageReloadsTheList() throws Exception {
		LoopbackServer[] servers = AppStart.startHost();
		recommend("com.example.weather");
		Activity welcome = Robolectric.buildActivity(WelcomLiveTV.class).setup().get();
		AppStart.launch(AppStart.accept(welcome));
		ChannelManager channels = ChannelManager.getInstance(app);
		recommend("com.example.weather", "com.example.music");
		// com.example.other is not listed, so the one-package list stays; removing the listed
		// com.example.weather reloads it and picks up the second package.
		broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		assertEquals("[com.example.weather]", Arrays.toString(channels.getConfigPackages()));
		broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.weather")));
		assertEquals("[com.example.weather, com.example.music]", Arrays.toString(channels.getConfigPackages()));
		for (LoopbackServer server : servers)
			server.stop();
	}
}
