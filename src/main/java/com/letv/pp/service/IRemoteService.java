/*
 * Defines a two-method Binder interface, getUrl and stop, that can be called across processes. A
 * service subclasses Stub and implements both methods; Stub.onTransact unpacks incoming calls and
 * writes the results back. Clients call asInterface on the IBinder they receive. They get the Stub
 * itself when it lives in the same process, or a Proxy that packs each call into Parcels and sends
 * it through transact. Both sides must use the same descriptor and transaction codes.
 */
package com.letv.pp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IRemoteService {
		private static final String DESCRIPTOR = "com.letv.pp.service.IRemoteService";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.letv.pp.service.IRemoteService
		 * interface, generating a proxy if needed.
		 */
		public static IRemoteService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// queryLocalInterface finds the Stub only when the binder is in the caller's own
			// process, which lets calls skip marshalling.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IRemoteService))) {
				return ((IRemoteService) iin);
			}
			return new Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getUrl: {
				// enforceInterface checks the token written by Proxy's writeInterfaceToken, so
				// both sides must agree on DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				String _result = this.getUrl(_arg0);
				// Writing no-exception before the result matches readException then readString on
				// the Proxy side; the reads must mirror these writes in order.
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_stop: {
				data.enforceInterface(DESCRIPTOR);
				this.stop();
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRemoteService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public String getUrl(String url) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(url);
					mRemote.transact(Stub.TRANSACTION_getUrl, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void stop() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION, so changing either one means changing
		 * caller and service together.
		 */
		static final int TRANSACTION_getUrl = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	public String getUrl(String url) throws RemoteException;

	public void stop() throws RemoteException;
}
