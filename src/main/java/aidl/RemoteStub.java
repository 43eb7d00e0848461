package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for remote service skeleton (stub) implementations.
 */
public class RemoteStub extends Binder implements IInterface {
    /**
     * Instantiates a new instance and
     * does initialization.
     *
     * @param descriptor The class descriptor of the service
     */
    protected RemoteStub(String descriptor) {
        // Registers this object under the descriptor, so a same-process lookup by that descriptor
        // returns it directly instead of a proxy.
        attachInterface(this, descriptor);
    }

    /**
     * @return This binder
     */
    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Called when a remote transaction needs dispatching by the service skeleton.
     * <p>
     * Should be implemented in concrete class descendant(s).
     *
     * @param tr     The transaction code
     * @param data   The transaction input data
     * @param reply  The transaction result
     * @param flags  Transaction flags
     * @return True if dispatched, otherwise false
     */
    protected boolean dispatchTransaction(int tr, Parcel data, Parcel reply, int flags) {
        // Throwing null raises a NullPointerException, so any subclass that receives calls must
        // override this.
        throw null;
    }

    /**
     * Lets the base class handle system transactions, checks the interface
     * token of the others, then hands the call to dispatchTransaction.
     *
     * @param tr     The transaction code
     * @param data   The transaction input data
     * @param reply  The transaction result
     * @param flags  Transaction flags
     * @return True if the transaction was handled
     * @throws RemoteException
     */
    @Override
    public boolean onTransact(int tr, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean dispatched = false;

        // Codes above LAST_CALL_TRANSACTION are system transactions and go to Binder's own
        // handling without an interface check.
        if(tr > IBinder.LAST_CALL_TRANSACTION) {
            dispatched = super.onTransact(tr, data, reply, flags);
        } else {
            // Consumes the leading interface token and throws SecurityException when it differs
            // from this stub's descriptor; it has to run before any argument is read.
            data.enforceInterface(getInterfaceDescriptor());
        }

        if(dispatched) return true;

        return dispatchTransaction(tr, data, reply, flags);
    }
}
