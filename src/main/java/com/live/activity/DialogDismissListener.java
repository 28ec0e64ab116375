/*
 * Click handler that dismisses the activity's update popup without touching update state or
 * starting any update work.
 */
package com.live.activity;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {

	final MainActivity activity;

	DialogDismissListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onClick(View view) {
		activity.apkUpdatePopup.dismiss();
	}
}
