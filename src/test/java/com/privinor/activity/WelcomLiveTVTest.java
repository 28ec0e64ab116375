package com.privinor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.live.activity.MainActivity;
import com.privinor.livetv.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.LoopbackServer;

/** The launch as AppStart runs it: notice, channel load, main screen playing the channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class WelcomLiveTVTest {

	private LoopbackServer[] servers;

	@Before
	public void startHost() throws Exception {
		servers = AppStart.startHost();
	}

	@After
	public void stopHost() {
		for (LoopbackServer server : servers)
			server.stop();
	}

	@Test
	public void firstRunPlaysTheFirstChannelOfTheList() throws Exception {
		assertPlays(open(new Intent(Intent.ACTION_MAIN)), "News One", "news1");
	}

	@Test
	public void deepLinkPlaysTheChannelAskedFor() throws Exception {
		Intent link = new Intent("android.intent.action.PrivinorLiveTV").putExtra("channel", "Sports One");
		assertPlays(open(link), "Sports One", "sports1");
	}

	/** Starts the launcher with the intent and accepts the regulation notice it shows on a first run. */
	private static MainActivity open(Intent intent) throws Exception {
		WelcomLiveTV welcome = Robolectric.buildActivity(WelcomLiveTV.class, intent).setup().get();
		assertEquals(View.VISIBLE, welcome.regulationLayout.getVisibility());
		return AppStart.launch(AppStart.accept(welcome));
	}

	/** The info bar names the channel, and the player has its first source, signed as the server wants. */
	private static void assertPlays(MainActivity main, String name, String pid) throws Exception {
		assertEquals(name, ((TextView) AppStart.find(main, R.id.live_control_main_channelname_txt)).getText().toString());
		Uri source = shadowOf(AppStart.player(main)).getSourceUri();
		assertEquals("/live/play/sample.wav", source.getPath());
		assertEquals(pid, source.getQueryParameter("pid"));
		assertEquals(200, ((HttpURLConnection) new URL(source.toString()).openConnection()).getResponseCode());
	}
}
