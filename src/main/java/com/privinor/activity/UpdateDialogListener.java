package com.privinor.activity;

import android.view.View;

class UpdateDialogListener implements View.OnClickListener {

	UpdateDialogListener(WelcomeHandler Par) {
		super();
		owner = Par;
	}

	@Override
	public void onClick(View v) {
		new UpdateCheckDelayListener(this).onClick(v);
	}

	final WelcomeHandler owner;
}
