/*
 * Defines a binder interface with one call that passes a result code and an optional Bundle.
 * asInterface returns the stub itself when the binder lives in this process and wraps any other
 * binder in a Proxy. Incoming transactions reach the stub's onTransact, which unpacks the parcel
 * and calls onReceiveResult.
 */
package app.os;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
	public static abstract class ResultReceiverStub extends Binder implements IResultReceiver {
		private static class Proxy implements IResultReceiver {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			// Results are only delivered through the local stub.
			public void onReceiveResult(int resultCode, Bundle resultData) {
				throw new UnsupportedOperationException();
			}
		}

		public static IResultReceiver asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface queryLocalInterface = iBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
			// queryLocalInterface finds an object only if the stub constructor registered it under
			// the same descriptor, so a binder from elsewhere falls through to the Proxy.
			return (queryLocalInterface == null || !(queryLocalInterface instanceof IResultReceiver))
					? new Proxy(iBinder) : (IResultReceiver) queryLocalInterface;
		}

		public ResultReceiverStub() {
			attachInterface(this, "android.support.v4.os.IResultReceiver");
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case 1 :
					data.enforceInterface("android.support.v4.os.IResultReceiver");
					// The parcel holds the result code and then an int flag; a nonzero flag means
					// a Bundle follows, and zero gives null.
					onReceiveResult(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
					return true;
				// Replies with the descriptor string.
				case IBinder.INTERFACE_TRANSACTION :
					reply.writeString("android.support.v4.os.IResultReceiver");
					return true;
				default :
					return super.onTransact(code, data, reply, flags);
			}
		}
	}

	void onReceiveResult(int resultCode, Bundle resultData);
}
