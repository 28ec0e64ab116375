/*
 * Runs on a thread started by UpdateDialog.showInstallPrompt. It asks ApkDownloader for MainTask's
 * latest version, with the dialog as listener for download state. It then posts the result to the
 * dialog's handler: message 8243 with the APK path, or message 8244 with an error text. The
 * downloading flag is cleared afterwards on both paths.
 */
package com.live.widget;

import android.os.Message;
import android.text.TextUtils;

import com.live.activity.MainTask;
import com.live.update.ApkDownloader;
import com.privinor.livetv.R;

class UpdateCheckTask implements Runnable {
	final UpdateDialog owner;

	UpdateCheckTask(UpdateDialog dialog) {
		owner = dialog;
	}
	
	@Override
	public void run() {
		ApkDownloader updateRequest = new ApkDownloader();
		updateRequest.setListener(owner);
		int errCode = updateRequest.downloadUpdate(MainTask.latestVersion, "vendor", "vendor_livetv.apk", MainTask.latestNote);
		String path = updateRequest.getApkPath();
		// Success needs both a non-empty path and errCode 0. A code of 0 with an empty path still
		// ends as the no-save-path message.
		if (!TextUtils.isEmpty(path) && (errCode == 0)) {
			Message msg = new Message();
			msg.what = 8243;
			msg.obj = path;
			owner.handler.sendMessage(msg);
		} else {
			String errorText = owner.context.getString(R.string.download_no_save_path);
			switch (errCode)
			{
				// Codes -1 to -3 give the connect-failed text; 0 and any other code give the
				// no-save-path text.
				case -3:
				case -2:
				case -1:
					errorText = owner.context.getString(R.string.download_connect_failed);
					break;
				case 0:
					errorText = owner.context.getString(R.string.download_no_save_path);
					break;
				default:
					errorText = owner.context.getString(R.string.download_no_save_path);
					break;
			}
			Message msg = new Message();
			msg.what = 8244;
			msg.obj = errorText;
			owner.handler.sendMessage(msg);
		}
		owner.downloading = false;
	}
}
