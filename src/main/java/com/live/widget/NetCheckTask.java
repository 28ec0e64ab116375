/*
 * Runs the popup's network check steps in a fixed order on whatever thread runs it. It pings the
 * gateway address and a fixed public host, checks sources and EPG, clears caches, then checks the
 * play state.
 */
package com.live.widget;

import com.live.util.NetworkUtils;

class NetCheckTask implements Runnable {
	final PlayMenuPopup owner;
	NetCheckTask(PlayMenuPopup popup) {
		owner = popup;
	}

	@Override
	public void run() {
		NetworkUtils.pingSources(owner, owner.gatewayAddress, 3);
		NetworkUtils.pingEpg(owner, "www.baidu.com", 3);
		NetworkUtils.checkSources(owner);
		NetworkUtils.checkEpg(owner);
		NetworkUtils.clearCaches(owner, owner.context);
		NetworkUtils.checkPlayState(owner, owner.context);
	}
}
