/*
 * Decline button of the download dialog opened by WelcomeHandler: closes the dialog and finishes
 * the welcome activity.
 */
package com.privinor.activity;

import android.view.View;

class UpdateDeclineListener implements View.OnClickListener {
	final WelcomeHandler activity;

	UpdateDeclineListener(WelcomeHandler activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.activity.dialog.dismiss();
		activity.activity.finish();
	}
}
