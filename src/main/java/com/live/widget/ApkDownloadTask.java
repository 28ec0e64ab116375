/*
 * Runs on a worker thread started by UpdateDialog to fetch an APK into a dated file under a fixed
 * external-storage folder and then open the installer on it. If today's file already exists and
 * its length equals the length saved in AppPrefs under that file name, the file is reused.
 * Otherwise the old file is deleted and downloaded again. Results go back through the
 * ProgressListener: onError(0) for a reused file, onError(1) for a failed download or any
 * exception, and onError(2) when storage is not mounted.
 */
package com.live.widget;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.live.util.AppPrefs;
import com.live.util.DebugLog;
import com.live.util.Downloader;
import com.live.util.ProgressListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class ApkDownloadTask implements Runnable {
	final UpdateDialog owner;
	final String appName;
	final String fileNamePrefix;
	final ProgressListener callback;
	final String downloadUrl;

	ApkDownloadTask(UpdateDialog dialog, String apkName, String prefix, ProgressListener listener, String url) {
		owner = dialog;
		appName = apkName;
		fileNamePrefix = prefix;
		callback = listener;
		downloadUrl = url;
	}
	
	@SuppressLint({ "SdCardPath", "SimpleDateFormat" })
	@Override
	public void run() {
		DebugLog.logSpecial("startDownLoadAPK " + appName);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				// The file name is the prefix plus yyyy-MM-dd, so a download on a new day gets a
				// new name and never matches yesterday's file.
				String nowDateName = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				String downloadDirPath = Environment.getExternalStorageDirectory().getPath() + "/OrangeTV/DownLoad/";
				File downloadDir = new File(downloadDirPath);
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				String saveFileName = fileNamePrefix + nowDateName + ".apk";
				File file = new File(downloadDirPath + saveFileName);
				if (file.exists()) {
					// Any difference between the saved length and the length on disk sends the
					// file down the delete-and-download branch.
					long fileLengthStorage = AppPrefs.getInt2(owner.context, file.getName());
					long fileLengthFile = file.length();
					if (fileLengthStorage == fileLengthFile) {
						callback.onError(0);
						AppPrefs.openApkInstaller(owner.context, file.getAbsolutePath());
					} else {
						file.delete();
						if (Downloader.downloadFile(owner.context, downloadUrl, file, callback)) {
							callback.onFinish();
							AppPrefs.openApkInstaller(owner.context, file.getAbsolutePath());
						} else {
							callback.onError(1);
						}
					}
				} else {
					callback.onStart();
					try {
						// Before a fresh download, earlier files named prefix + date pattern +
						// ".apk" are removed, so only today's file stays. A failure here is
						// printed and the download still runs.
						File[] fileList = downloadDir.listFiles();
						for (int i = 0; i < fileList.length; i++) {
							if (fileList[i].getName().startsWith(fileNamePrefix)
									&& fileList[i].getName().substring(fileNamePrefix.length())
											.matches("\\d{4}-\\d{2}-\\d{2}\\.apk")) {
								fileList[i].delete();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (Downloader.downloadFile(owner.context, downloadUrl, file, callback)) {
						AppPrefs.openApkInstaller(owner.context, file.getAbsolutePath());
						callback.onFinish();
					} else {
						callback.onError(1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onError(1);
			}
		} else {
			callback.onError(2);
		}
	}
}
