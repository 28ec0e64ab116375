/*
 * Finishes the welcome activity when the network-error dialog reports that it was dismissed.
 */
package com.privinor.activity;

import com.live.widget.DismissCallback;

class NetworkErrorCallback implements DismissCallback {
	final WelcomLiveTV activity;

	NetworkErrorCallback(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.finish();
	}
}
