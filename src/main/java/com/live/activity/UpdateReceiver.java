/*
 * Reacts to the app's own live-update and update-flow broadcasts, all ignored until the activity
 * has a source list. A live update re-selects the current channel's position, and an install
 * request opens the system package installer on the downloaded file. The other actions drive the
 * menu popup's update state, which acts as a guard: -4 blocks repeat installs, and -2 blocks
 * repeat has-update and download-failed prompts. Any exception during handling is logged and
 * swallowed.
 */
package com.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.live.model.ChannelInfo;

class UpdateReceiver extends BroadcastReceiver {

	final MainActivity activity;

	UpdateReceiver(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		try {
			if (activity.channelSources != null) {
				if ("com.privinor.livetv.LIVE_UPDATE_ACTION".equals(action)) {
					int index = ChannelManager.getInstance(this.activity)
							.positionOf(
									(ChannelInfo) this.activity.channelSources
											.get(this.activity.channelIndex));
					// When positionOf gives -1 the code falls back to positionOfItem and uses that
					// result as it is.
					if (index != -1) {
						MainActivity.scheduleChannelSwitch(this.activity,
								index);
					} else {
						int position = ChannelManager.getInstance(this.activity)
								.positionOfItem(
										(ChannelInfo) this.activity.channelSources
										.get(this.activity.channelIndex));
						MainActivity.scheduleChannelSwitch(this.activity, position);
					}
				} else if ("com.privinor.livetv.APK_INSTALL_ACTION"
						.equals(action)) {
					// State -4 is set before the installer launches, so a second install broadcast
					// is ignored.
					if (this.activity.menuPopup.getUpdateState() != -4) {
						String apkPath = intent.getStringExtra("apk_path");
						Log.e("apk_path", "path = " + apkPath);
						this.activity.menuPopup.setApkPath(apkPath);
						this.activity.menuPopup.setUpdateState(-4);
						try {
							Intent installIntent = new Intent("android.intent.action.VIEW");
							// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000), needed to
							// start an activity from a receiver's context.
							installIntent.addFlags(268435456);
							installIntent.setDataAndType(Uri.parse("file://" + apkPath),
									"application/vnd.android.package-archive");
							this.activity.startActivity(installIntent);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				} else if ("com.privinor.livetv.APK_HAS_UPDATE_ACTION"
						.equals(action)) {
					if (this.activity.menuPopup.getUpdateState() != -2) {
						// The messages come from the static MainTask.updateMessages, not from the
						// intent.
						String[] mess = MainTask.updateMessages;
						MainActivity.showUpdateMessages(this.activity, mess);
						this.activity.menuPopup.setUpdateState(-2);
					}
				} else if ("com.privinor.livetv.CHECK_UPDATE_FAIL_ACTION"
						.equals(action)) {
					// Resetting to 0 clears the -2 guard, so a later has-update broadcast is shown
					// again.
					this.activity.menuPopup.setUpdateState(0);
					String updateInfo = intent.getStringExtra("update_info");
					this.activity.onUpdateInfo(updateInfo);
				} else if ("com.privinor.livetv.APK_DOWNLOAD_FAILED"
						.equals(action)) {
					if (this.activity.menuPopup.getUpdateState() != -2) {
						this.activity.menuPopup.setUpdateState(-2);
						// The note extra is the text chosen by ApkDownloadTask from the download
						// result code.
						MainActivity.showUpdateFailed(this.activity,
								intent.getStringExtra("note"));
						return;
					}
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
