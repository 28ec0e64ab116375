/*
 * Drives the video daemon through the ProxyManager singleton: init with the standard proxy, start,
 * wait until it reports running, exit it, then delete its files. The @After kill ends the process
 * by name even when an assertion stopped the test early.
 */
package com.mirono.epg.ap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vooleglib.MironoGLib;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyManagerTest {

	@After
	public void endDaemon() {
		MironoGLib.killExe("videodaemon");
	}

	@Test
	public void daemonIsStartedCheckedExitedAndItsFilesDeleted() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ProxyManager pm = ProxyManager.GetInstance();
		pm.init(new MironoStandardProxy(), context);

		pm.startProxy();
		assertTrue(runningBecomes(pm, true));
		// Only an exit of a running daemon returns true, so the second exitProxy call below
		// returns false.
		assertTrue(pm.exitProxy());
		assertTrue(runningBecomes(pm, false));
		assertFalse(pm.exitProxy());

		pm.deleteProxyFiles();
		assertFalse(new File(context.getFilesDir(), "videodaemon").exists());
		assertFalse(new File(context.getFilesDir(), "voolert.conf").exists());
	}

	/**
	 * Polls isProxyRunning every 100 ms, at most 100 times, so it waits about 10 s before it gives
	 * up and returns the last state.
	 */
	private static boolean runningBecomes(ProxyManager pm, boolean running) throws InterruptedException {
		for (int i = 0; i < 100 && pm.isProxyRunning() != running; i++)
			Thread.sleep(100);
		return pm.isProxyRunning() == running;
	}
}
