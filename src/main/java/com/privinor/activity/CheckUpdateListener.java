/*
 * Dialog button handler that switches the update dialog to a checking state and starts a
 * user-initiated APK update check through the MainTask service.
 */
package com.privinor.activity;

import android.view.View;

import com.privinor.livetv.R;

class CheckUpdateListener implements View.OnClickListener {
	final WelcomLiveTV activity;

	CheckUpdateListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.setButtonEnabled(1);
		activity.dialog.setButtonEnabled(2);
		activity.dialog.setTitle(activity.getString(R.string.update_checking));
		activity.startApkUpdate();
	}
}
