/*
 * Marks update state -2, which makes UpdateReceiver ignore later has-update and download-failed
 * broadcasts, then closes the update popup.
 */
package com.live.activity;

import android.view.View;

class CancelUpdateClickListener implements View.OnClickListener {

	final MainActivity activity;

	CancelUpdateClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onClick(View view) {
		this.activity.menuPopup.setUpdateState(-2);
		this.activity.apkUpdatePopup.dismiss();
	}
}
