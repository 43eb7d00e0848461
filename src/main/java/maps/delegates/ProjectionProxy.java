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
  ProjectionProxy(IBinder paramIBinder)
  {
    super(paramIBinder, "com.google.android.gms.maps.internal.IProjectionDelegate");
  }
  
  @Override
  public final LatLng fromScreenLocation(IObjectWrapper paramToken)
    throws RemoteException
  {
    Parcel localParcel = newRequest();
    // The Token travels as a binder reference, so the remote side sees the same object rather than
    // a copy.
    zzc.zza(localParcel, paramToken);
    Parcel localParcel2 = transact(1, localParcel);
    // The LatLng comes back as a parcelable value copied out of the reply, unlike the
    // binder-backed Token results.
    LatLng localLatLng = zzc.zza(localParcel2, LatLng.CREATOR);
    localParcel2.recycle();
    return localLatLng;
  }
  
  @Override
  public final IObjectWrapper toScreenLocation(LatLng paramLatLng)
    throws RemoteException
  {
    Parcel localParcel = newRequest();
    zzc.zza(localParcel, paramLatLng);
    Parcel localParcel2 = transact(2, localParcel);
    IObjectWrapper localToken = IObjectWrapper.Stub.asInterface(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localToken;
  }
}
