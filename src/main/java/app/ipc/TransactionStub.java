/*
 * Binder base that registers itself under an interface descriptor and routes incoming calls:
 * system transaction codes go to Binder, while user codes are checked against the descriptor and
 * then passed to handleTransaction.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class TransactionStub extends Binder implements IInterface {

	protected TransactionStub(String descriptor) {
		this.attachInterface(this, descriptor);
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}

	protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
		// Throws a NullPointerException unless a subclass overrides it to handle its transaction
		// codes.
		throw null;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean handled = true;
		// Codes past the user range go to Binder; others must match the interface descriptor
		if (code > IBinder.LAST_CALL_TRANSACTION) {
			handled = super.onTransact(code, data, reply, flags);
		}
		else {
			data.enforceInterface(this.getInterfaceDescriptor());
			handled = false;
		}
		return handled ? true : this.handleTransaction(code, data, reply, flags);
	}

}
