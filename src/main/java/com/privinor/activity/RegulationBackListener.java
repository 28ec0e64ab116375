/*
 * Back button on the regulation screen: declining closes the welcome activity without loading
 * anything.
 */
package com.privinor.activity;

import android.view.View;

class RegulationBackListener implements View.OnClickListener {
	final WelcomLiveTV activity;

	RegulationBackListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
