/*
 * Worker that steps the launch progress from currentStep up to 10, then starts the main screen on
 * the UI thread.
 */
package com.privinor.activity;

class LaunchProgressTask implements Runnable {
	final WelcomLiveTV activity;

	LaunchProgressTask(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// From step 6, delta is 4 and the loop shows steps 7, 8, 9 and 10, because each call
		// stores its index as currentStep.
		int delta = 10 - activity.currentStep;
		for (int i = 0; i < delta; i++) {
			activity.onIndexSelected(activity.currentStep + 1);
		}

		activity.runOnUiThread(new StartMainRunnable(this));
	}
}
