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
		// Both buttons are disabled first, so only the checking message shows while the check runs.
		owner.activity.dialog.setButtonEnabled(1);
		owner.activity.dialog.setButtonEnabled(2);

		owner.activity.dialog.setTitle(
				owner.activity.getString(R.string.update_checking));

		owner.activity.startApkUpdate();
	}

	final WelcomeHandler owner;
}
