/*
 * Authenticates by binding to a separate service, found through an intent action, and asking it to
 * run authentication. startAuth only requests the bind. The call into the service happens later,
 * in onServiceConnected, once Android delivers the binder. mService stays null until then and
 * becomes null again after a disconnect.
 */
package com.mirono.magictv.corelib.model.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mirono.epg.ap.MironoStandardAuth;
import com.mirono.tvutils.LogUtil;
import com.mirono.webepg.service.IService;

public class BindBSEpgAuth extends MironoStandardAuth {
 
	IService mService = null;
	private static final String AIDL_ACTION = "com.mirono.authservice";
	private ServiceConnection mEpgConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

			LogUtil.d("BindBSEpgAuth-->onServiceDisconnected-->" + name);

			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			mService = IService.Stub.asInterface(service);

			LogUtil.d("BindBSEpgAuth-->onServiceConnected-->"
					+ String.valueOf(mService));

			if (mService != null) {
				try {
					// A RemoteException from this call is printed and swallowed, so the caller of
					// startAuth never learns whether the request reached the service.
					mService.callAuthInService();
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		}
	};

	@Override
	public void startAuth(Context context) {

		LogUtil.d("BindBSEpgAuth-->Start");

		Intent intent = new Intent(AIDL_ACTION);
		context.bindService(intent, mEpgConnection, Context.BIND_AUTO_CREATE);

		LogUtil.d("BindBSEpgAuth-->End");

	}
}
