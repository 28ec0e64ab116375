package com.drarilin.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ForceTvEngine;

@RunWith(RobolectricTestRunner.class)
public class ForceTVTest {

	private ForceTvEngine engine;

	@After
	public void stopEngine() {
		if (engine != null)
			engine.stop();
	}

	@Test
	public void p2pUrlPlaysThroughTheLocalEngine() throws Exception {
		byte[] ts = { 0x47, 0x40, 0x11, 0x10 };
		engine = new ForceTvEngine().channel("cctv1", ts);
		engine.start(0);
		ForceTV.port = engine.port();

		String url = ForceTV.resolveStreamUrl("p2p://tracker.example:8000/cctv1.ts/link9");

		assertEquals("http://127.0.0.1:" + engine.port() + "/cctv1.ts", url);
		assertEquals("GET /cmd.xml?cmd=switch_chan&id=cctv1&server=tracker.example:8000&link=link9",
				engine.requests.get(0));
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(ts, in.readAllBytes());
		}
	}

	@Test
	public void urlWithoutChannelIsRefused() {
		assertNull(ForceTV.resolveStreamUrl("p2p://tracker.example"));
	}
}
