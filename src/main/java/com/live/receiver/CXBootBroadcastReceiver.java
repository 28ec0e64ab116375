/*
 * Relaunches this app's own launcher activity in a new task when the boot-completed broadcast
 * arrives, but only when the stored flag orange_tv_is_boot_up is true; the flag defaults to false.
 */
package com.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.live.util.AppPrefs;

public class CXBootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) // boot
																		// broad
		{
			overTvBoot(context);
		}
	}

	private void overTvBoot(Context context) {
		if (AppPrefs
				.getBoolean2(context, "orange_tv_is_boot_up", false)) {
			Intent intent = null;
			try {
				PackageManager packageManager = context.getPackageManager();
				intent = packageManager.getLaunchIntentForPackage(context.getPackageName());  
				// A receiver's Context is not an activity, so starting one from here needs
				// FLAG_ACTIVITY_NEW_TASK. Any exception is printed and swallowed, so a failed
				// launch never breaks the broadcast.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				if (intent != null) {
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
