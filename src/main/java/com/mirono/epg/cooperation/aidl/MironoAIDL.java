/*
 * Defines a binder IPC contract of seventeen calls, along with both halves that carry those calls
 * between processes. A caller gets an implementation from Stub.asInterface. In the same process
 * that is the service object itself; otherwise it is a Proxy that writes the interface token and
 * arguments into a Parcel, sends it with a numeric transaction code, and reads back an exception
 * marker followed by the result. On the service side, Stub.onTransact maps each code to the
 * matching abstract method, reads the arguments in the order the Proxy wrote them, and writes the
 * reply in the order the Proxy reads it. Any change to a code, argument order or type must be made
 * on both sides together.
 */
package com.mirono.epg.cooperation.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Extends IInterface so an implementation can hand out its binder through asBinder. Every method
 * declares RemoteException because a call through the Proxy can fail in transport.
 */
public interface MironoAIDL extends IInterface {
	/**
	 * Base class for the service. As a Binder it receives incoming transactions and dispatches
	 * them to its own implementations of the interface methods, which a subclass supplies.
	 */
	public abstract static class Stub extends Binder implements MironoAIDL {
		/**
		 * Token that each Proxy call writes first and each handled transaction checks. The same
		 * text also appears as literals throughout this class, so a rename must change every
		 * occurrence.
		 */
		private static final String DESCRIPTOR = "com.mirono.epg.cooperation.aidl.MironoAIDL";
		/**
		 * Transaction codes per method. Both onTransact and the Proxy use these numbers as
		 * literals, so the two sides agree only while those literals match these values; for
		 * example, formatAuthPlayUrl is 8 in both case 8 and transact(8, ...).
		 */
		static final int TRANSACTION_formatAuthPlayUrl = 8;
		static final int TRANSACTION_getAccount = 14;
		static final int TRANSACTION_getAddResumeUrl = 9;
		static final int TRANSACTION_getChargePlayUrl = 12;
		static final int TRANSACTION_getMessageCount = 6;
		static final int TRANSACTION_getMobileOrderUrl = 16;
		static final int TRANSACTION_getMobilePayUrl = 15;
		static final int TRANSACTION_getPlayCheckInfo = 11;
		static final int TRANSACTION_getPlayUrl = 7;
		static final int TRANSACTION_getPortalUrl = 3;
		static final int TRANSACTION_getPriceUrl = 13;
		static final int TRANSACTION_getProviderID = 5;
		static final int TRANSACTION_getResumeInfo = 10;
		static final int TRANSACTION_getMironoUser = 1;
		static final int TRANSACTION_isOrder = 17;
		static final int TRANSACTION_startAuth = 2;
		static final int TRANSACTION_startProxy = 4;

		/**
		 * Registers this object under the descriptor so that queryLocalInterface in asInterface
		 * finds it when the caller is in the same process. Such calls then skip parceling
		 * entirely.
		 */
		public Stub() {
			this.attachInterface(this, "com.mirono.epg.cooperation.aidl.MironoAIDL");
		}

		// Returns the local implementation when in the same process, otherwise a proxy over the binder.
		public static MironoAIDL asInterface(IBinder binder) {
			MironoAIDL service = null;
			// A null binder yields null rather than a Proxy, so callers must handle a missing
			// service.
			if (binder != null) {
				IInterface localInterface = binder.queryLocalInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				// The instanceof check covers a local object registered under this descriptor that
				// does not implement this interface. In that case a Proxy is built instead of
				// attempting a failing cast.
				if ((localInterface != null) && ((localInterface instanceof MironoAIDL)))
					service = (MironoAIDL) localInterface;
				else
					service = new Proxy(binder);
			}
			return service;
		}

		/**
		 * The stub is itself the binder, so it returns itself.
		 */
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Returns true for every code handled in the switch. Unknown codes go to
		 * Binder.onTransact, and its result is passed back unchanged.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean handled = true;
			switch (code) {
			default:
				handled = super.onTransact(code, data, reply, flags);
				break;
			// IBinder.INTERFACE_TRANSACTION: report the interface descriptor
			case 1598968902:
				reply.writeString("com.mirono.epg.cooperation.aidl.MironoAIDL");
				break;
			case 1:
				// enforceInterface consumes the token the Proxy wrote first and rejects a parcel
				// written for another interface. It must run before any argument read so that
				// those reads start at the first argument.
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				MironoUser user = getMironoUser();
				// The no-exception marker goes before the payload because the Proxy calls
				// readException before it reads the result.
				reply.writeNoException();
				// A leading int marks presence: 0 for a null user, or 1 followed by the user's
				// parcel data. This matches the readInt check in Proxy.getMironoUser.
				if (user != null) {
					reply.writeInt(1);
					// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object
					// as being written as a return value.
					user.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				break;
			case 2:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				startAuth();
				reply.writeNoException();
				break;
			case 17:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				boolean ordered = isOrder();
				reply.writeNoException();
				// Booleans travel as ints: true becomes 1 and false becomes 0, and the Proxy
				// treats any nonzero value as true.
				reply.writeInt(ordered ? 1 : 0);
				break;
			case 16:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				// Java evaluates arguments left to right, so these four reads take the strings in
				// the order Proxy.getMobileOrderUrl wrote them.
				String mobileOrderUrl = getMobileOrderUrl(data.readString(), data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(mobileOrderUrl);
				break;
			case 3:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				String portalUrl = getPortalUrl();
				reply.writeNoException();
				reply.writeString(portalUrl);
				break;
			case 15:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				// Eight strings are read in sequence, and the Proxy writes its first through
				// eighth parameters in that same sequence.
				String mobilePayUrl = getMobilePayUrl(data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(),
						data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(mobilePayUrl);
				break;
			case 4:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				startProxy();
				reply.writeNoException();
				break;
			case 5:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				String providerId = getProviderID();
				reply.writeNoException();
				reply.writeString(providerId);
				break;
			case 14:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				String account = getAccount();
				reply.writeNoException();
				reply.writeString(account);
				break;
			case 13:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				String priceUrl = getPriceUrl(data.readString());
				reply.writeNoException();
				reply.writeString(priceUrl);
				break;
			case 12:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				String chargePlayUrl = getChargePlayUrl(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(chargePlayUrl);
				break;
			case 11:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				String playCheckInfo = getPlayCheckInfo(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(playCheckInfo);
				break;
			case 10:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				String resumeInfo = getResumeInfo(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(resumeInfo);
				break;
			case 9:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				// The int sits third, between strings. For example, a Proxy call with ("a", "b",
				// 30, "c", "d") writes those values in that order, and these reads recover them
				// only because readInt is in the matching position.
				String addResumeUrl = getAddResumeUrl(data.readString(), data.readString(), data.readInt(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(addResumeUrl);
				break;
			case 8:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				String authPlayUrl = formatAuthPlayUrl(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(authPlayUrl);
				break;
			case 7:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				String playUrl = getPlayUrl(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(playUrl);
				break;
			case 6:
				data.enforceInterface("com.mirono.epg.cooperation.aidl.MironoAIDL");
				// This is the last case, so it ends without a break; a case added after it would
				// need one.
				String messageCount = getMessageCount();
				reply.writeNoException();
				reply.writeString(messageCount);
			}
			return handled;
		}

		/**
		 * Client-side implementation used when the service lives in another process. Each method
		 * packs its arguments, blocks on transact, then unpacks the reply.
		 */
		static class Proxy implements MironoAIDL {
			/**
			 * Remote binder supplied by asInterface. Every call goes through it, and asBinder
			 * returns it.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String formatAuthPlayUrl(String first, String second) throws RemoteException {
				String result;
				// Both parcels come from Parcel's pool and are returned in the finally block, even
				// when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					data.writeString(first);
					data.writeString(second);
					// Flags 0 makes the call synchronous, so transact returns only after the
					// service has written the reply.
					this.mRemote.transact(8, data, reply, 0);
					// readException rethrows an exception the service reported, so the result is
					// read only after a no-exception marker.
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String getAccount() throws RemoteException {
				String result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					this.mRemote.transact(14, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String getAddResumeUrl(String first, String second, int number, String third, String fourth) throws RemoteException {
				String result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					data.writeString(first);
					data.writeString(second);
					// The int is written in third position to match the readInt in case 9 of
					// onTransact.
					data.writeInt(number);
					data.writeString(third);
					data.writeString(fourth);
					this.mRemote.transact(9, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String getChargePlayUrl(String first, String second) throws RemoteException {
				String result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					data.writeString(first);
					data.writeString(second);
					this.mRemote.transact(12, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * Returns the same descriptor the stub writes for an interface-descriptor query.
			 */
			public String getInterfaceDescriptor() {
				return "com.mirono.epg.cooperation.aidl.MironoAIDL";
			}

			public String getMessageCount() throws RemoteException {
				String result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					this.mRemote.transact(6, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String getMobileOrderUrl(String first, String second, String third, String fourth) throws RemoteException {
				String result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					data.writeString(first);
					data.writeString(second);
					data.writeString(third);
					data.writeString(fourth);
					this.mRemote.transact(16, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String getMobilePayUrl(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth)
					throws RemoteException {
				String result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					data.writeString(first);
					data.writeString(second);
					data.writeString(third);
					data.writeString(fourth);
					data.writeString(fifth);
					data.writeString(sixth);
					data.writeString(seventh);
					data.writeString(eighth);
					this.mRemote.transact(15, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String getPlayCheckInfo(String first, String second) throws RemoteException {
				String result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					data.writeString(first);
					data.writeString(second);
					this.mRemote.transact(11, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String getPlayUrl(String first, String second) throws RemoteException {
				String result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					data.writeString(first);
					data.writeString(second);
					this.mRemote.transact(7, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String getPortalUrl() throws RemoteException {
				String result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					this.mRemote.transact(3, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String getPriceUrl(String value) throws RemoteException {
				String result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					data.writeString(value);
					this.mRemote.transact(13, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String getProviderID() throws RemoteException {
				String result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					this.mRemote.transact(5, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String getResumeInfo(String first, String second) throws RemoteException {
				String result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					data.writeString(first);
					data.writeString(second);
					this.mRemote.transact(10, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public MironoUser getMironoUser() throws RemoteException {
				MironoUser user = null;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					this.mRemote.transact(1, data, reply, 0);
					reply.readException();
					// A zero marker means the service returned null, so the user stays null.
					// Otherwise the user is rebuilt through MironoUser.CREATOR from the rest of
					// the reply.
					if (reply.readInt() != 0)
						user = (MironoUser) MironoUser.CREATOR.createFromParcel(reply);
				} finally {
					reply.recycle();
					data.recycle();
				}
				return user;
			}

			public boolean isOrder() throws RemoteException {
				boolean ordered = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					this.mRemote.transact(17, data, reply, 0);
					reply.readException();
					// Any nonzero int counts as true; the stub writes 1 for true and 0 for false.
					if (reply.readInt() != 0)
						ordered = true;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return ordered;
			}

			public void startAuth() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					this.mRemote.transact(2, data, reply, 0);
					// Void calls still wait for the reply, so a failure reported by the service
					// surfaces here as an exception.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void startProxy() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.mirono.epg.cooperation.aidl.MironoAIDL");
					this.mRemote.transact(4, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	String formatAuthPlayUrl(String first, String second) throws RemoteException;

	String getAccount() throws RemoteException;

	/**
	 * The int argument is parceled in third position on both sides. Reordering parameters here
	 * must be matched in both the Proxy and onTransact.
	 */
	String getAddResumeUrl(String first, String second, int number, String third, String fourth) throws RemoteException;

	String getChargePlayUrl(String first, String second) throws RemoteException;

	String getMessageCount() throws RemoteException;

	String getMobileOrderUrl(String first, String second, String third, String fourth) throws RemoteException;

	String getMobilePayUrl(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth)
			throws RemoteException;

	String getPlayCheckInfo(String first, String second) throws RemoteException;

	String getPlayUrl(String first, String second) throws RemoteException;

	String getPortalUrl() throws RemoteException;

	String getPriceUrl(String value) throws RemoteException;

	String getProviderID() throws RemoteException;

	String getResumeInfo(String first, String second) throws RemoteException;

	/**
	 * May return null; the stub and proxy carry null across with a 0 presence marker.
	 */
	MironoUser getMironoUser() throws RemoteException;

	boolean isOrder() throws RemoteException;

	void startAuth() throws RemoteException;

	void startProxy() throws RemoteException;
}
