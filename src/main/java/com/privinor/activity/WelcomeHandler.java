/*
 * Main-thread message switch for the welcome screen. LoadDataThread, UpdateReceiver and the dialog
 * post codes here. Each code opens a dialog, advances progress or starts an update. Messages that
 * arrive after the activity has started finishing are dropped. A downloaded APK is installed only
 * when its package name and signature set match the running app.
 */
package com.privinor.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.live.util.AppPrefs;
import com.live.widget.ToastHelper;
import com.privinor.livetv.R;

import java.util.Arrays;
import java.util.HashSet;

@SuppressLint("HandlerLeak")
class WelcomeHandler extends Handler {
	final WelcomLiveTV activity;

	WelcomeHandler(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 2:
			activity.showNetworkError(activity);
			break;
		case 3:
			// A newer config version jumps the progress image to step 6 before the update service
			// starts.
			activity.onIndexSelected(6);
			activity.startUpdateService();
			break;
		case 1:
			activity.startProgress(true);
			break;
		case 4:
			activity.showLoadFailDialog(activity);
			break;

		// Code 5 replaces any open dialog with the download dialog, clearing its callback first.
		case 5:
			activity.dialog.setCallback(null);
			activity.dialog.dismiss();
			activity.dialog.showDownload(null, null,
					new UpdateDeclineListener(this), null);
			break;
		case 8243:
			String apk = (String) msg.obj;
			// Only a non-empty path to an APK that passes the signature check is installed; the
			// break inside try skips the failure toast.
			if (!TextUtils.isEmpty(apk) && isSignedLikeInstalledApp(apk)) {
				try {
					AppPrefs.openApkInstallerUnchecked(activity, apk);
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ToastHelper.makeText(activity, activity.getString(R.string.download_failed));
			activity.finish();
			break;
		case 8244:
			String errorMsg = (String) msg.obj;
			if (activity.dialog == null || TextUtils.isEmpty(errorMsg)) {
				ToastHelper.makeText(activity, activity.getString(R.string.download_failed));
				activity.finish();
				break;
			}
			activity.dialog.setTitle(errorMsg);
			activity.dialog.updateButton(
					1,
					activity.getString(R.string.check_again),
					new UpdateDialogListener(this));
			break;
		case 6:
			activity.dialog.setTitle(activity.getString(R.string.cannot_find_new_version));
			boolean result1 = activity.dialog.updateButton(
					1,
					activity.getString(R.string.check_update),
					new UpdateCheckListener(this));
			// When updateButton reports failure, the dialog is closed and the activity finished.
			if(!result1) {
				activity.dialog.dismiss();
				activity.finish();
			}
			activity.dialog.setButtonEnabled(-1);
			break;
		}
	}

	/**
	 * Compares signatures as sets, so order and duplicates do not matter. A missing archive, a
	 * different package name, an empty signature list or any exception gives false.
	 */
	private boolean isSignedLikeInstalledApp(String apkPath) {
		try {
			PackageManager pm = activity.getPackageManager();
			String packageName = activity.getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			if (archive == null || !packageName.equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			Signature[] archiveSigs = archive.signatures;
			Signature[] installedSigs = installed.signatures;
			if (archiveSigs == null || archiveSigs.length == 0
					|| installedSigs == null || installedSigs.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archiveSigs))
					.equals(new HashSet<Signature>(Arrays.asList(installedSigs)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
