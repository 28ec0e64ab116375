/*
 * Writes the given channel's favorite state to the shared ChannelStore instance on its own thread,
 * so the store call runs off the caller's thread.
 */
package com.live.activity;

import com.live.database.ChannelStore;
import com.live.model.ChannelInfo;

class ItemSaveThread extends Thread {

	final ChannelManager activityRef;
	final ChannelInfo item;

	ItemSaveThread(ChannelManager channelManagerActivityReference, ChannelInfo channelInfo) {
		this.activityRef = channelManagerActivityReference;
		this.item = channelInfo;
	}

	@Override
	public void run() {
		ChannelStore.getInstance().setFavorite(this.item);
	}
}
