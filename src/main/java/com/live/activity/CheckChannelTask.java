/*
 * Downloads config from the given URL into the activity's channel manager and, only if that
 * succeeds, posts message 40 so the current channel's info is shown.
 */
package com.live.activity;

import com.live.net.ConfigLoader;

class CheckChannelTask implements Runnable {

	final MainActivity activity;
	final String url;

	CheckChannelTask(MainActivity mainActivity, String str) {
		this.activity = mainActivity;
		this.url = str;
	}

	public void run() {
		if (ConfigLoader.downloadInto(this.activity.channelManager,
				this.url)) {
			// Removing pending 40s first keeps at most one queued.
			this.activity.handler.removeMessages(40);
			this.activity.handler.sendEmptyMessage(40);
		}
	}
}
