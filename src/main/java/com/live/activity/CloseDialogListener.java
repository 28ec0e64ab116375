/*
 * Click handler that only dismisses the activity's update popup, leaving the menu popup's update
 * state unchanged.
 */
package com.live.activity;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {

	final MainActivity activity;

	CloseDialogListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onClick(View view) {
		this.activity.apkUpdatePopup.dismiss();
	}
}
