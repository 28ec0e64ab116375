/*
 * Robolectric tests of ForceTV against the stub engine in ShadowForceTV. They check that a p2p
 * address is resolved to a loopback HTTP address after a switch_chan command. They also check that
 * an engine unable to bind its port does not block startStreamServer, and that an address without
 * a channel is refused.
 */
package com.drarilin.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ShadowForceTV;

@RunWith(RobolectricTestRunner.class)
public class ForceTVTest {

	@Test
	public void p2pUrlPlaysThroughTheLocalEngine() throws Exception {
		byte[] ts = { 0x47, 0x40, 0x11, 0x10 };
		ForceTV.startStreamServer(); // as the app's P2P resolver does
		ShadowForceTV.engine.channel("cctv1", ts);

		String url = ForceTV.resolveStreamUrl("p2p://tracker.example:8000/cctv1.ts/link9");

		assertEquals("http://127.0.0.1:" + ForceTV.port + "/cctv1.ts", url);
		assertTrue(ShadowForceTV.engine.requests.contains("GET /cmd.xml?cmd=switch_chan&id=cctv1&server=tracker.example:8000&link=link9"));
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(ts, in.readAllBytes());
		}
	}

	@Test
	public void engineThatCannotBindDoesNotHoldUpTheStart() throws Exception {
		boolean started = ForceTV.started;
		int port = ForceTV.port;
		// another program listens on the port on loopback only, so netstat shows no 0.0.0.0 there
		// and the engine cannot bind it
		try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// started is cleared so that startStreamServer runs its start again, this time on a
			// port another socket already holds.
			ForceTV.started = false;
			ForceTV.port = taken.getLocalPort();
			Thread start = new Thread(ForceTV::startStreamServer);
			start.setDaemon(true);
			start.start();
			// The wait is bounded at ten seconds. The thread is a daemon, so a hung start cannot
			// keep the test JVM alive.
			start.join(10000);
			assertFalse("the start is still calling the engine", start.isAlive());
		} finally {
			// ForceTV's static state is restored, so later tests see the original start flag and
			// port.
			ForceTV.started = started;
			ForceTV.port = port;
		}
	}

	@Test
	public void urlWithoutChannelIsRefused() {
		assertNull(ForceTV.resolveStreamUrl("p2p://tracker.example"));
	}
}
