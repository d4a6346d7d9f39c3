/*
 * Defines the one-way binder callback through which iBeaconService hands a beacon to a client:
 * Stub receives and unpacks the call, and Proxy wraps a remote binder on the calling side and
 * packs it. Proxy.getBeacon and onTransact must write and read uuid, major, minor, rssi and base
 * in the same order under TRANSACTION_getBeacon.
 */
package jp.gartador.yamaizakayaandsushi.beacon.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface iBeaconServiceCallback  extends IInterface{
	abstract public void getBeacon(String uuid, String major, String minor, int rssi, int base) throws RemoteException;

	public static abstract class Stub extends Binder implements
			iBeaconServiceCallback {
		private static final String DESCRIPTOR = "jp.gartador.yamaizakayaandsushi.beacon.service.iBeaconServiceCallback";

		static final int TRANSACTION_getBeacon = IBinder.FIRST_CALL_TRANSACTION + 0;

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the object itself when it lives in this process and matches DESCRIPTOR, so no
		 * Parcel is used; otherwise it wraps the binder in a Proxy.
		 */
		public static iBeaconServiceCallback asInterface(IBinder obj)
		{
			if(obj == null)
			{
				return null;
			}

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin!=null)&&(iin instanceof iBeaconServiceCallback))
            {
                return ((iBeaconServiceCallback)iin);
            }

            return new iBeaconServiceCallback.Stub.Proxy(obj);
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
					// INTERFACE_TRANSACTION lets a remote caller ask which interface this binder
					// implements.
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_getBeacon:
				{
					// enforceInterface throws SecurityException if the token written by the caller
					// names a different descriptor.
					data.enforceInterface(DESCRIPTOR);
					String uuid = data.readString();
					String major = data.readString();
					String minor = data.readString();
					int rssi = data.readInt();
					int base = data.readInt();

					getBeacon(uuid, major, minor,rssi, base);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements iBeaconServiceCallback
		{
			private IBinder mRemote;
			Proxy(IBinder remote)
			{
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
            public void getBeacon(String uuid, String major,
            		String minor, int rssi, int base) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(uuid);
					_data.writeString(major);
					_data.writeString(minor);
					_data.writeInt(rssi);
					_data.writeInt(base);
					// FLAG_ONEWAY returns without waiting for the client, so there is no reply
					// Parcel and the service never blocks on a slow client.
					mRemote.transact(Stub.TRANSACTION_getBeacon, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
            }
		}
	}
}
