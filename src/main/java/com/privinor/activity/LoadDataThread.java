/*
 * Background startup check that decides the welcome screen's next step and reports it to the
 * handler as a message code. It sends 1 when local channel data loaded, 2 for no network or no
 * server answer, and 3 when the config must be refreshed.
 */
package com.privinor.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.live.activity.ChannelManager;
import com.live.net.ConfigLoader;
import com.live.util.AppPrefs;
import com.live.util.NetworkUtils;

class LoadDataThread extends Thread {
	final WelcomLiveTV activity;

	private Handler handler;

	public LoadDataThread(WelcomLiveTV context, Handler handler) {
		this.activity = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		Log.i("Corin","Welcome LoadDataThread");
		if (NetworkUtils.isNetworkConnected(activity
				.getApplicationContext())) {
			String xmlVersion = ConfigLoader.refreshServerInfo(activity,
					activity);
			// An empty version means the server info request gave nothing usable, and this is
			// treated like a network error.
			if (TextUtils.isEmpty(xmlVersion)) {
				activity.startProgress(false);
				handler.sendEmptyMessage(2);
			} else if (ConfigLoader.isNewXmlVersion(
					activity.getApplicationContext(), xmlVersion)) {
				handler.sendEmptyMessage(3);
			} else {
				Log.i("Corin","Welcome loadDataLocal");
				boolean loadResult = ChannelManager.getInstance(activity)
						.loadChannelData(activity.getApplicationContext());
				if (loadResult) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(3);
				}
			}
			AppPrefs.checkAdsVersion(activity);
		} else {
			// Without a connection, the network-error dialog is requested after a one-second
			// delay.
			handler.sendEmptyMessageDelayed(2, 1000);
		}
	}
}
