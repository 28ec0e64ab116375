/*
 * Settings button of the network-error dialog: opens the system settings screen so the user can
 * fix the connection.
 */
package com.privinor.activity;

import android.content.Intent;
import android.view.View;

import com.live.widget.ToastHelper;
import com.privinor.livetv.R;

class OpenSettingsListener implements View.OnClickListener {
	final WelcomLiveTV activity;

	OpenSettingsListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		
		try {
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.makeText(activity, activity.getString(R.string.cannot_find_setting));
			activity.finish();
		}
		
	}
}
