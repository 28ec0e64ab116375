/*
 * Turns the app's update broadcasts into WelcomeHandler messages, so each result is handled on the
 * main thread. Update done maps to 1, update failure to 4, new APK available to 5 and update check
 * failure to 6.
 */
package com.privinor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateReceiver extends BroadcastReceiver {
	final WelcomLiveTV activity;

	UpdateReceiver(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.privinor.livetv.LIVE_UPDATE_ACTION".equals(action)) {
			// Code 1 continues the launch progress, the same as after a successful local load.
			activity.handler.sendEmptyMessage(1);
		} else if ("com.privinor.livetv.LIVE_UPDATE_FAIL_ACTION".equals(action)) {
			activity.handler.sendEmptyMessage(4);
		} else if ("com.privinor.livetv.APK_HAS_UPDATE_ACTION".equals(action)) {
			activity.handler.sendEmptyMessage(5);
		} else if ("com.privinor.livetv.CHECK_UPDATE_FAIL_ACTION".equals(action)) {
			activity.handler.sendEmptyMessage(6);
		}
	}
}
