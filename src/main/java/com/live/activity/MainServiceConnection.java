/*
 * Stores the bound remote service in MainActivity's static letvService field once connected,
 * converting the binder through the AIDL Stub; on disconnection the stored reference is left as it
 * is.
 */
package com.live.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.letv.pp.service.IRemoteService;

class MainServiceConnection implements ServiceConnection {

	final MainActivity activity;

	MainServiceConnection(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onServiceConnected(ComponentName name,
			IBinder ibinder) {
		MainActivity.letvService = IRemoteService.Stub.asInterface(ibinder);
	}

	public void onServiceDisconnected(ComponentName name) {
	}
}
