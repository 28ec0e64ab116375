/*
 * Sets update state -3, closes the update popup and starts the update service through
 * MainActivity, passing true for its flag.
 */
package com.live.activity;

import android.view.View;

class InstallClickListener implements View.OnClickListener {

	final MainActivity activity;

	InstallClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onClick(View view) {
		this.activity.menuPopup.setUpdateState(-3);
		this.activity.apkUpdatePopup.dismiss();
		MainActivity.startUpdateService(this.activity, true);
	}
}
