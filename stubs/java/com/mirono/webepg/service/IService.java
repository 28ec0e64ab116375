// Stand-in for com.mirono.webepg.service.IService, the AIDL interface of another installed EPG app
// (its auth service, bound by action com.mirono.authservice; the app and its AIDL can't be had).
// Only what BindBSEpgAuth calls: Stub.asInterface and callAuthInService, sent as transaction 1.
package com.mirono.webepg.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IService extends IInterface {

	void callAuthInService() throws RemoteException;

	abstract class Stub extends Binder implements IService {

		private static final String DESCRIPTOR = "com.mirono.webepg.service.IService";

		public static IService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IService)
				return (IService) local;
			return new IService() {
				@Override
				public void callAuthInService() throws RemoteException {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data.writeInterfaceToken(DESCRIPTOR);
						obj.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
						reply.readException();
					} finally {
						reply.recycle();
						data.recycle();
					}
				}

				@Override
				public IBinder asBinder() {
					return obj;
				}
			};
		}
	}
}
