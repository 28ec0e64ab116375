/*
 * Authenticates through a separate service reached by an intent action. startAuth returns as soon
 * as the bind is requested. The service's own startAuth is invoked only when onServiceConnected
 * delivers the binder. mService is null before that and after a disconnect.
 */
package com.mirono.magictv.corelib.model.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mirono.epg.ap.MironoStandardAuth;
import com.mirono.epg.cooperation.aidl.MironoAIDL;
import com.mirono.tvutils.LogUtil;

public class BindCSEpgAuth extends MironoStandardAuth {
 
	MironoAIDL mService = null;
	private static final String AIDL_ACTION = "com.mirono.epg.cooperation.aidl";
	private ServiceConnection mEpgConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

			LogUtil.d("BindCSEpgAuth-->onServiceDisconnected-->" + name);

			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			mService = MironoAIDL.Stub.asInterface(service);

			LogUtil.d("BindCSEpgAuth-->onServiceConnected-->"
					+ String.valueOf(mService));

			if (mService != null) {
				try {
					// Any RemoteException is only printed, so a failed remote start leaves no
					// trace for the caller beyond the stack trace.
					mService.startAuth();
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		}
	};

	@Override
	public void startAuth(Context context) {

		LogUtil.d("BindCSEpgAuth-->Start");

		Intent intent = new Intent(AIDL_ACTION);
		context.bindService(intent, mEpgConnection, Context.BIND_AUTO_CREATE);

		LogUtil.d("BindCSEpgAuth-->End");

	}
}
