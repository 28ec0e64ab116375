/*
 * Redisplays the current source, then reloads the channel at the activity's currentChannel index
 * through MainActivity.
 */
package com.live.activity;

class RefreshTask implements Runnable {

	final MainActivity activity;

	RefreshTask(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void run() {
		this.activity.showCurrentSource();
		MainActivity.loadChannelByIndex(this.activity,
				this.activity.currentChannel);
	}
}
