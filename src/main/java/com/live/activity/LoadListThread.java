/*
 * Fetches play URLs for a channel on a background thread and hands them to the activity's handler
 * as message 36, where setChannelList consumes them or, if the list is null, a retry is scheduled.
 */
package com.live.activity;

import android.os.Message;

import com.live.model.ChannelInfo;

import java.util.ArrayList;

class LoadListThread extends Thread {

	final MainActivity activity;
	final ChannelInfo item;
	final int position;

	LoadListThread(MainActivity mainActivity, ChannelInfo channelInfo, int index) {
		this.activity = mainActivity;
		this.item = channelInfo;
		this.position = index;
	}

	@Override
	public void run() {
		// The stored position is one-based; both the lookup and arg1 use position minus one, so
		// index 1 becomes 0.
		ArrayList urls = this.activity.channelManager
				.getPlayUrl(this.activity, this.item, this.position - 1, this.activity);
		Message message = new Message();
		message.what = 36;
		message.obj = urls;
		message.arg1 = (this.position - 1);
		this.activity.handler.sendMessage(message);
	}
}
