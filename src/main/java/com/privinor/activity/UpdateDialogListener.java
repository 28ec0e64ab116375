package com.privinor.activity;

import android.view.View;

class UpdateDialogListener implements View.OnClickListener {

	UpdateDialogListener(WelcomeHandler Par) {
		super();
		owner = Par;
	}

	@Override
	public void onClick(View v) {
		// Only registers the retry listener; this click starts no update check itself.
		owner.activity.notifier.setRetryListener(new UpdateCheckDelayListener(this));
	}

	final WelcomeHandler owner;
}
