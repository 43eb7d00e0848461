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

			Proxy(IBinder iBinder) {
				this.remote = iBinder;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			// Results are only delivered through the local stub.
			public void onReceiveResult(int i, Bundle bundle) {
				throw new UnsupportedOperationException();
			}
		}

		/**
		 * A null binder gives null. A binder from this process returns the stub itself; any other
		 * binder is wrapped in a Proxy.
		 */
		public static IResultReceiver asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface queryLocalInterface = iBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
			return (queryLocalInterface == null || !(queryLocalInterface instanceof IResultReceiver))
					? new Proxy(iBinder) : (IResultReceiver) queryLocalInterface;
		}

		public ResultReceiverStub() {
			// This descriptor must match the ones in asInterface and enforceInterface, or local
			// lookup fails and incoming calls are rejected.
			attachInterface(this, "android.support.v4.os.IResultReceiver");
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
			switch (i) {
				case 1 :
					parcel.enforceInterface("android.support.v4.os.IResultReceiver");
					// Layout: int result code, then an int flag; a nonzero flag means a Bundle
					// follows.
					onReceiveResult(parcel.readInt(), parcel.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(parcel) : null);
					return true;
				// IBinder.INTERFACE_TRANSACTION: replies with the descriptor string.
				case 1598968902 : // 5f4e5446
					parcel2.writeString("android.support.v4.os.IResultReceiver");
					return true;
				default :
					return super.onTransact(i, parcel, parcel2, i2);
			}
		}
	}

	void onReceiveResult(int i, Bundle bundle);
}
