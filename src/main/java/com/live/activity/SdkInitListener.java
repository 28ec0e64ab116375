package com.live.activity;

import com.mirono.sdk.MironoPlay;

/**
 * Accepts the SDK's init and release callbacks with empty bodies, so the success flag is not acted
 * on.
 */
class SdkInitListener implements MironoPlay.SDKListener {

	final MainActivity activity;

	SdkInitListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onInitCompleted(boolean success) {
	}

	public void onReleaseCompleted() {
	}
}
