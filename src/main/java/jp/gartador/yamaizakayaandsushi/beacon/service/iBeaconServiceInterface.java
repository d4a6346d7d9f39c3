/*
 * Defines the binder API a client uses to add or remove its iBeaconServiceCallback with
 * iBeaconService. Proxy writes the interface token and the callback's binder. Stub.onTransact
 * checks the token, rewraps the binder with iBeaconServiceCallback.Stub.asInterface, and calls
 * registerCallback or unregisterCallback, which iBeaconService implements. Both calls are one-way,
 * so the client does not learn whether they succeeded.
 */
package jp.gartador.yamaizakayaandsushi.beacon.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface iBeaconServiceInterface extends IInterface{

	public void registerCallback(iBeaconServiceCallback cb) throws RemoteException;
	public void unregisterCallback(iBeaconServiceCallback cb) throws RemoteException;

	public static abstract class Stub extends Binder implements iBeaconServiceInterface
	{
		private static final String DESCRIPTOR = "jp.gartador.yamaizakayaandsushi.beacon.service.iBeaconServiceInterface";
		/**
		 * Codes start at FIRST_CALL_TRANSACTION; Proxy and onTransact must use the same number for
		 * each method.
		 */
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

        public static iBeaconServiceInterface asInterface(IBinder obj) {
            if (obj==null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin!=null)&&(iin instanceof iBeaconServiceInterface))
            {
                return ((iBeaconServiceInterface)iin);
            }
            return new iBeaconServiceInterface.Stub.Proxy(obj);
        }

		@Override
		public IBinder asBinder() {
			return this;
		}
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch(code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);

					return true;
				}
				case TRANSACTION_registerCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					// Each call yields a new wrapper object, but RemoteCallbackList keys entries
					// by the underlying binder, so a later unregister matches the earlier
					// registration.
					iBeaconServiceCallback _arg0 =
						iBeaconServiceCallback.Stub.asInterface(data.readStrongBinder());
					this.registerCallback(_arg0);
					return true;
				}
				case TRANSACTION_unregisterCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					iBeaconServiceCallback _arg0 =
						iBeaconServiceCallback.Stub.asInterface(data.readStrongBinder());
					this.unregisterCallback(_arg0);
					return true;
				}
			}

			return super.onTransact(code, data, reply, flags);
		}

        private static class Proxy implements iBeaconServiceInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

			@Override
			public void registerCallback(iBeaconServiceCallback cb)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback travels as a null binder, which asInterface on the receiving
					// side turns back into null.
					_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					// A one-way transact returns once the call is queued, with no reply Parcel,
					// and exceptions thrown in the service's handler do not reach the client.
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					// Recycling in finally returns the Parcel to its pool even when transact
					// throws.
					_data.recycle();
				}

			}

			@Override
			public void unregisterCallback(iBeaconServiceCallback cb)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}

			}
        }
	}
}
