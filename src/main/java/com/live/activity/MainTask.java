/*
 * Runs queued background jobs that either check for a newer app build or refresh the channel list.
 * Every outcome is reported by broadcasting an action string. Details of an available update are
 * stored in static fields before the update broadcast is sent, so receivers can read them.
 */
package com.live.activity;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.res.Resources;

import java.io.File;
import java.io.IOException;

import com.live.application.MyApp;
import com.live.net.ConfigLoader;
import com.live.update.ApkDownloader;
import com.privinor.livetv.R;

public class MainTask extends IntentService {
    public static String[] updateMessages;
    private ApkDownloader updateClient;
    public static String latestVersion = "";
    public static String latestNote = "";

	public MainTask() {
		super("main_task");
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onHandleIntent(Intent intent) {
		// The downloader is created on first use and kept for later intents handled by this
		// service instance.
		if (updateClient == null) {
			updateClient = new ApkDownloader();
		}
		String taskName = intent.getStringExtra("intent_msg");
		if ("update_apk".equals(taskName)) {
			checkApkUpdate(intent.getBooleanExtra("is_user_check", false));
		} else if ("update_live".equals(taskName)) {
			// The list file sits directly inside the app's data directory.
			String path = getApplicationInfo().dataDir + "/tvlist.so";
			if (isPackageDataPath(path)) {
				loadTvList(path);
			} else {
				sendBroadcast(new Intent("com.privinor.livetv.LIVE_UPDATE_FAIL_ACTION"));
			}
		}
	}

	private boolean isPackageDataPath(String path) {
		try {
			// A path is accepted only if its file's grandparent equals the data directory's
			// parent. For example, dataDir /data/data/pkg and path /data/data/pkg/tvlist.so both
			// lead to /data/data. Canonical forms resolve links and ".." first, and an IOException
			// rejects the path.
			File base = new File(getApplicationInfo().dataDir).getCanonicalFile().getParentFile();
			File parent = new File(path).getCanonicalFile().getParentFile();
			return parent != null && base.equals(parent.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	private void loadTvList(String path) {
		// Success needs both the download to path and the reload of channel data; if either fails,
		// the fail action is broadcast.
		if (ConfigLoader.downloadChannelXml(this, path)) {
			if (ChannelManager.getInstance(this).loadChannelData(
					getApplicationContext())) {
				Intent intent = new Intent("com.privinor.livetv.LIVE_UPDATE_ACTION");
				sendBroadcast(intent);
			} else {
				sendBroadcast(new Intent("com.privinor.livetv.LIVE_UPDATE_FAIL_ACTION"));
			}
		} else {
			sendBroadcast(new Intent("com.privinor.livetv.LIVE_UPDATE_FAIL_ACTION"));
		}
	}

    private void checkApkUpdate(boolean fromUserCheck)
    {
        // A result of 0 means an update is available; negative codes are turned into messages by
        // reportUpdateFailure.
        int res = updateClient.checkUpdate("http://update.tvservice.example:10086/update/index.php?product=orangeTV&version=", MyApp.versionName);

        // The static fields are set before the broadcast so that receivers see the new values.
        if (res == 0) {
            MainTask.latestVersion = updateClient.getPack().getUrl();
            MainTask.latestNote = updateClient.getPack().getMd5();
            MainTask.updateMessages = updateClient.getMessages();
            Intent updatedIntent = new Intent("com.privinor.livetv.APK_HAS_UPDATE_ACTION");
            sendBroadcast(updatedIntent);
        } else if (fromUserCheck) {
            reportUpdateFailure(res);
        }
        return;
    }

    private void reportUpdateFailure(int reason) {
        Intent intent = new Intent("com.privinor.livetv.CHECK_UPDATE_FAIL_ACTION");
        Resources res = this.getResources();
        switch (reason) {
        // Code -1 and any unknown code share the generic failure message.
        case -1:
            intent.putExtra("update_info", res.getString(R.string.update_failed_message_title));
            break;
        case -2:
            intent.putExtra("update_info", res.getString(R.string.update_empty_message_title));
            break;
        case -3:
            intent.putExtra("update_info", res.getString(R.string.update_no_message_title));
            break;
        default:
            intent.putExtra("update_info", res.getString(R.string.update_failed_message_title));
        }

        sendBroadcast(intent);
        return;
    }
}
