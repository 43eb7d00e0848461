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

/**
 * Client-side binder proxy. Each call packs its arguments in a fixed order under a fixed
 * transaction code, and both must match the remote descriptor.
 */
public final class CameraUpdateFactoryProxy
  extends BaseProxy
  implements CameraUpdateFactoryDelegate
{
  CameraUpdateFactoryProxy(IBinder paramIBinder)
  {
    super(paramIBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
  }
  
  @Override
  public final IObjectWrapper newLatLngBounds(LatLngBounds paramLatLngBounds, int paramInt)
    throws RemoteException
  {
    Parcel localParcel = newRequest();
    zzc.zza(localParcel, paramLatLngBounds);
    // The int goes after the bounds. Swapping the two would make the remote side misread both.
    localParcel.writeInt(paramInt);
    // This method owns the reply parcel and recycles it once the binder is read. The result stays
    // a wrapped Token and is not unpacked.
    Parcel localParcel2 = transact(10, localParcel);
    IObjectWrapper localToken = IObjectWrapper.Stub.asInterface(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localToken;
  }
  
  @Override
  public final IObjectWrapper zoomTo(float paramFloat)
    throws RemoteException
  {
    Parcel localParcel = newRequest();
    localParcel.writeFloat(paramFloat);
    Parcel localParcel2 = transact(4, localParcel);
    IObjectWrapper localToken = IObjectWrapper.Stub.asInterface(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localToken;
  }
  
  @Override
  public final IObjectWrapper newCameraPosition(CameraPosition paramCameraPosition)
    throws RemoteException
  {
    Parcel localParcel = newRequest();
    zzc.zza(localParcel, paramCameraPosition);
    Parcel localParcel2 = transact(7, localParcel);
    IObjectWrapper localToken = IObjectWrapper.Stub.asInterface(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localToken;
  }
  
  @Override
  public final IObjectWrapper newLatLngZoom(LatLng paramLatLng, float paramFloat)
    throws RemoteException
  {
    Parcel localParcel = newRequest();
    zzc.zza(localParcel, paramLatLng);
    localParcel.writeFloat(paramFloat);
    Parcel localParcel2 = transact(9, localParcel);
    IObjectWrapper localToken = IObjectWrapper.Stub.asInterface(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localToken;
  }
}
