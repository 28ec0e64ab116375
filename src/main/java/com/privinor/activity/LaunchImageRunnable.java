/*
 * Sets the launch progress image for one step on the UI thread, since onIndexSelected runs on a
 * worker thread.
 */
package com.privinor.activity;

class LaunchImageRunnable implements Runnable {
	final WelcomLiveTV activity;
	final int step;

	LaunchImageRunnable(WelcomLiveTV activity, int step) {
		this.activity = activity;
		this.step = step;
	}

	@Override
	public void run() {
		activity.launchImage.setImageResource(activity.launchImageForStep(step));
	}
}
