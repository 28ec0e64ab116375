/*
 * Runs on the popup's handler thread: makes the channel icon visible and has ImageLoader2 load it,
 * passing a transparent drawable resource.
 */
package com.live.widget;

import android.view.View;

import com.live.util.ImageLoader2;
import com.privinor.livetv.R;

class ShowIconRunnable implements Runnable {
	final ProgramLoadTask task;

	ShowIconRunnable(ProgramLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.popup.iconView.setVisibility(View.VISIBLE);
		ImageLoader2.getInstance().loadSourceIcon(task.popup.iconView,
				task.popup.currentChannel, R.drawable.transparent_bg);
	}
}
