package com.live.widget;

import com.live.util.NetworkUtils;

class NetCheckTask implements Runnable {
	final PlayMenuPopup owner;
	NetCheckTask(PlayMenuPopup popup) {
		owner = popup;
	}

	@Override
	public void run() {
		NetworkUtils.pingInside(owner, owner.gatewayAddress, 3);
		NetworkUtils.pingOutside(owner, "www.baidu.com", 3);
		NetworkUtils.checkDns(owner);
		NetworkUtils.fixDns(owner);
		NetworkUtils.cleanData(owner, owner.context);
		NetworkUtils.resetNetwork(owner, owner.context);
	}
}
