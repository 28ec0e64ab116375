/*
 * Final launch step on the UI thread: starts MainActivity in a new task with the prepared
 * launchIntent, then closes the welcome screen.
 */
package com.privinor.activity;

import android.content.Intent;

class StartMainRunnable implements Runnable {
	final LaunchProgressTask task;

	StartMainRunnable(LaunchProgressTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.activity.launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			task.activity.startActivity(task.activity.launchIntent);
			task.activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
