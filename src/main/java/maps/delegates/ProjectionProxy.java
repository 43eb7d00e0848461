/*
 * Binder proxy that converts between screen points and map coordinates through a remote projection
 * service. A screen point travels as an IObjectWrapper and a coordinate as a LatLng parcelable, in
 * opposite directions for the two calls.
 */
package maps.delegates;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.maps.zzc;

import app.remote.BaseProxy;

public final class ProjectionProxy
  extends BaseProxy
  implements ProjectionDelegate
{
  ProjectionProxy(IBinder remote)
  {
    super(remote, "com.google.android.gms.maps.internal.IProjectionDelegate");
  }
  
  @Override
  public final LatLng fromScreenLocation(IObjectWrapper point)
    throws RemoteException
  {
    Parcel data = newRequest();
    zzc.zza(data, point);
    Parcel reply = transact(1, data);
    // This reply carries a LatLng parcelable rather than a binder, so it is rebuilt through
    // LatLng.CREATOR.
    LatLng result = zzc.zza(reply, LatLng.CREATOR);
    reply.recycle();
    return result;
  }
  
  @Override
  public final IObjectWrapper toScreenLocation(LatLng location)
    throws RemoteException
  {
    Parcel data = newRequest();
    zzc.zza(data, location);
    Parcel reply = transact(2, data);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
    reply.recycle();
    return result;
  }
}
