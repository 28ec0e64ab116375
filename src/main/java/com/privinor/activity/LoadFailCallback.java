/*
 * Finishes the welcome activity when the load-failure dialog reports its dismissal.
 */
package com.privinor.activity;

import com.live.widget.DismissCallback;

class LoadFailCallback implements DismissCallback {
	final WelcomLiveTV activity;

	LoadFailCallback(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.finish();
	}
}
