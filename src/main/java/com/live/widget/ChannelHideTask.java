package com.live.widget;

import android.view.View;

/**
 * Hides the QR icon of the task's popup; run it on the UI thread.
 */
class ChannelHideTask implements Runnable {
	final ProgramLoadTask panel;

	ChannelHideTask(ProgramLoadTask task) {
		this.panel = task;
	}

	@Override
	public void run() {
		panel.popup.iconView.setVisibility(View.GONE);

	}
}
