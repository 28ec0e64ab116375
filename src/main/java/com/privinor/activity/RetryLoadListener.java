/*
 * Retry button of the load-failure dialog: clears the dialog's finishing callback, closes the
 * dialog and reruns the startup load.
 */
package com.privinor.activity;

import android.view.View;

class RetryLoadListener implements View.OnClickListener {
	final WelcomLiveTV activity;

	RetryLoadListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.setCallback(null);
		activity.dialog.dismiss();
		activity.startInitTask();
	}
}
