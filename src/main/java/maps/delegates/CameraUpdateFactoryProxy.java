/*
 * Client-side Binder proxy that asks a remote maps service to build camera-update objects. Each
 * method writes its arguments into a request parcel in a fixed order and sends it under its own
 * transaction code. It then unwraps the strong binder in the reply as an IObjectWrapper handle.
 * The reply is recycled only after that handle has been read from it.
 */
package maps.delegates;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.maps.zzc;

import app.remote.BaseProxy;

public final class CameraUpdateFactoryProxy
  extends BaseProxy
  implements CameraUpdateFactoryDelegate
{
  CameraUpdateFactoryProxy(IBinder remote)
  {
    super(remote, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
  }
  
  @Override
  public final IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding)
    throws RemoteException
  {
    Parcel data = newRequest();
    // Bounds are written before padding, and the remote side reads them back in the same order, so
    // swapping these two writes would misalign the request.
    zzc.zza(data, bounds);
    data.writeInt(padding);
    Parcel reply = transact(10, data);
    // The binder is read before the reply is recycled, because a recycled parcel can no longer be
    // read.
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return result;
  }
  
  @Override
  public final IObjectWrapper zoomTo(float zoom)
    throws RemoteException
  {
    Parcel data = newRequest();
    data.writeFloat(zoom);
    Parcel reply = transact(4, data);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return result;
  }
  
  @Override
  public final IObjectWrapper newCameraPosition(CameraPosition cameraPosition)
    throws RemoteException
  {
    Parcel data = newRequest();
    zzc.zza(data, cameraPosition);
    Parcel reply = transact(7, data);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return result;
  }
  
  @Override
  public final IObjectWrapper newLatLngZoom(LatLng latLng, float zoom)
    throws RemoteException
  {
    Parcel data = newRequest();
    // Position goes first and zoom second, in the order the remote side reads them.
    zzc.zza(data, latLng);
    data.writeFloat(zoom);
    Parcel reply = transact(9, data);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return result;
  }
}
