/*
 * Exit button of the network-error dialog: closes the dialog, then finishes the welcome activity.
 */
package com.privinor.activity;

import android.view.View;

class NetworkExitListener implements View.OnClickListener {
	final WelcomLiveTV activity;

	NetworkExitListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.finish();
	}
}
