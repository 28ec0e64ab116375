/*
 * OK button on the regulation screen; onAcceptRegulation records acceptance and plays the exit
 * animation.
 */
package com.privinor.activity;

import android.view.View;

class RegulationAcceptListener implements View.OnClickListener {
	final WelcomLiveTV activity;

	RegulationAcceptListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onAcceptRegulation();
	}
}
