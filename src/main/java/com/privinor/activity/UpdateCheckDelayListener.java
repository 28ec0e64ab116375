package com.privinor.activity;

import android.view.View;

import com.privinor.livetv.R;

/**
 * Retry action; it repeats UpdateCheckListener's steps through the dialog listener's owner.
 */
class UpdateCheckDelayListener implements View.OnClickListener {

	UpdateCheckDelayListener(UpdateDialogListener Par) {
		super();
		owner = Par;
	}

	@Override
	public void onClick(View v) {
		// Both buttons are disabled before the checking message is shown and the check starts.
		owner.owner.activity.dialog.setButtonEnabled(1);
		owner.owner.activity.dialog.setButtonEnabled(2);

		owner.owner.activity.dialog.setTitle(
				owner.owner.activity.getString(R.string.update_checking));

		owner.owner.activity.startApkUpdate();
	}

	final UpdateDialogListener owner;
}
