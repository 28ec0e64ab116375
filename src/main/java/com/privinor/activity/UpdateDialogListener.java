/*
 * On click, relabels dialog button 1 with the check-again text and attaches a listener that holds
 * this one and starts the update check.
 */
package com.privinor.activity;

import android.view.View;

import com.privinor.livetv.R;

class UpdateDialogListener implements View.OnClickListener {

	UpdateDialogListener(WelcomeHandler Par) {
		super();
		owner = Par;
	}

	@Override
	public void onClick(View v) {
		owner.activity.dialog.updateButton(1, owner.activity.getString(R.string.check_again),
				new UpdateCheckDelayListener(this));
	}

	final WelcomeHandler owner;
}
