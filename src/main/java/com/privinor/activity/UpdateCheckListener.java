package com.privinor.activity;

import android.view.View;

import com.privinor.livetv.R;

/**
 * Handles the update check click for the welcome screen.
 */
class UpdateCheckListener implements View.OnClickListener {

	UpdateCheckListener(WelcomeHandler Par) {
		super();
		owner = Par;
	}

	@Override
	public void onClick(View v) {
		// Both notices are hidden first, so only the checking message shows while the check runs.
		owner.activity.notifier.hide(1);
		owner.activity.notifier.hide(2);

		owner.activity.notifier.showMessage(
				owner.activity.getString(R.string.update_checking));

		owner.activity.checkUpdate();
	}

	final WelcomeHandler owner;
}
