/*
 * Starts the activity's background update check and then closes the update popup, leaving the
 * update state untouched.
 */
package com.live.activity;

import android.view.View;

class OptionClickListener implements View.OnClickListener {

	final MainActivity activity;

	OptionClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onClick(View view) {
		this.activity.checkUpdateInBackground();
		this.activity.apkUpdatePopup.dismiss();
	}
}
