package aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Implementation of the client (proxy for a remote service)
 * that communicates with the server.
 */
public class RemoteProxy implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  /**
   * Instantiates a new instance and does initialization
   *
   * @param binder The binder proxy object
   * @param descriptor The interface descriptor written into each request
   */
  protected RemoteProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return binder;
  }

  protected final Parcel newRequestParcel() {
    final Parcel data = Parcel.obtain();
    // Every request starts with the interface token, which the stub's enforceInterface reads and
    // checks before anything else.
    data.writeInterfaceToken(descriptor);
    return data;
  }

  /**
   * Flags 0 makes a blocking call, and readException rethrows an exception the remote side wrote.
   * Both parcels are recycled even on failure, so data must not be used afterwards.
   */
  protected final void transactAndCheck(int tr, Parcel data) throws RemoteException {
    final Parcel reply = Parcel.obtain();
    try {
      binder.transact(tr, data, reply, 0);
      reply.readException();
    } finally {
      data.recycle();
      reply.recycle();
    }
  }
}
