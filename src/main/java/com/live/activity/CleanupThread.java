/*
 * Stops the activity's proxy server on its own thread and then clears the activity's reference to
 * it.
 */
package com.live.activity;

class CleanupThread extends Thread {

	final MainActivity activity;

	CleanupThread(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void run() {
		this.activity.whbcProxy.stopServer();
		this.activity.whbcProxy = null;
	}
}
