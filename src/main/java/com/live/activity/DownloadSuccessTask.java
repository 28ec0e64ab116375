/*
 * Replaces the update popup's text with the download-success string and posts message 49 after
 * 5000 ms, which MainMessageHandler handles by dismissing that popup.
 */
package com.live.activity;

import com.privinor.livetv.R;

class DownloadSuccessTask implements Runnable {

	final MainActivity activity;

	DownloadSuccessTask(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void run() {
		this.activity.updateInfoPopup.showMessage(this.activity
				.getResources().getString(R.string.download_success));
		this.activity.handler.sendEmptyMessageDelayed(49, 5000L);
	}
}
