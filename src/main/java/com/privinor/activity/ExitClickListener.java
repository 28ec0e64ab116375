/*
 * Exit button of the load-failure dialog: closes the dialog and finishes the welcome activity.
 */
package com.privinor.activity;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
	final WelcomLiveTV activity;

	ExitClickListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.finish();
	}
}
