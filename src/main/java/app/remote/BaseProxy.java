package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * a localis kliens oldal
 */
public class BaseProxy implements IInterface {
    //---------------------------------------------------------------------------------------------
    /**
     * a szerver oldali binder azonosito
     */
    private final String descriptor;
    /**
     * a szerver oldali binder proxy
     */
    private final IBinder remote;
    //---------------------------------------------------------------------------------------------

    /**
     * konstruktor
     *
     * @param remote     a szerver oldali binder proxy
     * @param descriptor a azonosito
     */
    protected BaseProxy(final IBinder remote, final String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * uj keres, egy Parcel peldany
     *
     * @return a Parcel
     */
    protected final Parcel newRequest() {
        final Parcel data = Parcel.obtain();
        // The stub checks this token for every code up to 0x00FFFFFF, so it has to be written
        // first, before any argument.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * a kerest tovabberi a binder proxy nek, es visszakapja a szerver oldali valaszt
     *
     * @param code kod, egyezik a szerver oldali kodal
     * @param data a kuldendo adat
     * @return a szerver valasza
     * @throws RemoteException
     */
    protected final Parcel transact(final int code, final Parcel data) throws RemoteException {
        // On success the caller owns the returned reply and has to recycle it.
        final Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // This rethrows an exception the server side wrote into the reply, so the caller sees
            // it as if thrown locally.
            reply.readException();
        } catch (final RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            // The request is always recycled here, so the caller must not touch data after this
            // call.
            data.recycle();
        }
        return reply;
    }
}
