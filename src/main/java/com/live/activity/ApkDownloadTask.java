package com.live.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.live.update.ApkDownloader;
import com.privinor.livetv.R;

class ApkDownloadTask implements Runnable {

	final MainActivity activity;

	ApkDownloadTask(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void run() {
		ApkDownloader downloader = new ApkDownloader();
		downloader.setListener(this.activity);
		int result = downloader.downloadUpdate(
				MainTask.latestVersion, "examplevendor",
				"examplevendor_livetv.apk", MainTask.latestNote);
		String savePath = downloader.getApkPath();
		if ((!TextUtils.isEmpty(savePath)) && (result == 0)) {
			try {
				Intent intent = new Intent("com.privinor.livetv.APK_INSTALL_ACTION");
				intent.putExtra("apk_path", savePath);
				this.activity.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Resources resources = this.activity.getResources();
			Intent intent = new Intent(
					"com.privinor.livetv.APK_DOWNLOAD_FAILED");
			switch (result) {
			case -1:
			case -2:
			case -3:
				intent.putExtra("note",
						resources
								.getString(R.string.download_connect_failed));
				break;
			case 0:
				intent.putExtra("note",
						resources
								.getString(R.string.download_no_save_path));
				break;
			default:
				intent.putExtra("note",
						resources
								.getString(R.string.download_no_save_path));
			}
			this.activity.sendBroadcast(intent);
		}
	}
}
