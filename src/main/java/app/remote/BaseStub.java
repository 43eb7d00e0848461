package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * a szerver oldal
 */
public class BaseStub extends Binder implements IInterface {
    //---------------------------------------------------------------------------------------------

    /**
     * konstruktor
     *
     * @param descriptor azonosito
     */
    protected BaseStub(final String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        boolean result = false;
        // Codes above 0x00FFFFFF are outside the user call range and go to Binder's own handling.
        // User codes must carry the descriptor token, or enforceInterface throws.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            result = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        if (result) {
            return true;
        }
        // User codes and system codes Binder did not handle both end up here.
        return handleOtherTransact(code, data, reply, flags);
    }

    /**
     * ha a kod ismeretlen, akkor az altalanos modszer szerint tovabbi esetekre felparameterezheto
     *
     * @param code  kod
     * @param data  a kerdes
     * @param reply a valasz
     * @param flags flag
     * @return true ha volt tovabbi kezeles
     */
    protected boolean handleOtherTransact(final int code, final Parcel data, final Parcel reply, final int flags) {
        // By default every code is reported as unhandled.
        return false;
    }
}
