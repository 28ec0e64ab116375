/*
 * Tapping anywhere on the regulation layout counts as acceptance, the same as the OK button.
 */
package com.privinor.activity;

import android.view.View;

class RegulationLayoutClickListener implements View.OnClickListener {
	final WelcomLiveTV activity;

	RegulationLayoutClickListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onAcceptRegulation();
	}
}
