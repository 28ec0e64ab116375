package com.live.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MainServiceConnection implements ServiceConnection {

	final MainActivity activity;

	MainServiceConnection(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onServiceConnected(ComponentName name,
			IBinder ibinder) {
		MainActivity.letvService = com.letv.pp.service.c.a(ibinder);
	}

	public void onServiceDisconnected(ComponentName name) {
	}
}
