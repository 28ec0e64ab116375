/*
 * Shows the activity's update info popup and sets its message to the download-started string;
 * DownloadSuccessTask later reuses the same popup.
 */
package com.live.activity;

import com.privinor.livetv.R;

class DownloadStartTask implements Runnable {

	final MainActivity activity;

	DownloadStartTask(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void run() {
		this.activity.updateInfoPopup.show();
		this.activity.updateInfoPopup.showMessage(this.activity
				.getResources().getString(R.string.download_start));
	}
}
