package maps.delegates;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import wrapper.Token;
import ipc.ParcelUtil;
import ipc.ProxyBase;

/**
 * Client-side binder proxy. Each call packs its arguments in a fixed order under a fixed
 * transaction code, and both must match the remote descriptor.
 */
public final class CameraUpdateFactoryProxy
  extends ProxyBase
  implements CameraUpdateFactoryDelegate
{
  CameraUpdateFactoryProxy(IBinder paramIBinder)
  {
    super(paramIBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
  }
  
  @Override
  public final Token newLatLngBounds(LatLngBounds paramLatLngBounds, int paramInt)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    ParcelUtil.writeParcelable(localParcel, paramLatLngBounds);
    // The int goes after the bounds. Swapping the two would make the remote side misread both.
    localParcel.writeInt(paramInt);
    // This method owns the reply parcel and recycles it once the binder is read. The result stays
    // a wrapped Token and is not unpacked.
    Parcel localParcel2 = transactForResult(10, localParcel);
    Token localToken = Token.Stub.asInterface(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localToken;
  }
  
  @Override
  public final Token zoomTo(float paramFloat)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    localParcel.writeFloat(paramFloat);
    Parcel localParcel2 = transactForResult(4, localParcel);
    Token localToken = Token.Stub.asInterface(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localToken;
  }
  
  @Override
  public final Token newCameraPosition(CameraPosition paramCameraPosition)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    ParcelUtil.writeParcelable(localParcel, paramCameraPosition);
    Parcel localParcel2 = transactForResult(7, localParcel);
    Token localToken = Token.Stub.asInterface(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localToken;
  }
  
  @Override
  public final Token newLatLngZoom(LatLng paramLatLng, float paramFloat)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    ParcelUtil.writeParcelable(localParcel, paramLatLng);
    localParcel.writeFloat(paramFloat);
    Parcel localParcel2 = transactForResult(9, localParcel);
    Token localToken = Token.Stub.asInterface(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localToken;
  }
}
