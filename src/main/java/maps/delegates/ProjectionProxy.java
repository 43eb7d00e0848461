package maps.delegates;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import wrapper.Token;
import ipc.ParcelUtil;
import ipc.ProxyBase;

public final class ProjectionProxy
  extends ProxyBase
  implements ProjectionDelegate
{
  ProjectionProxy(IBinder paramIBinder)
  {
    super(paramIBinder, "com.google.android.gms.maps.internal.IProjectionDelegate");
  }
  
  @Override
  public final LatLng fromScreenLocation(Token paramToken)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    // The Token travels as a binder reference, so the remote side sees the same object rather than
    // a copy.
    ParcelUtil.writeStrongInterface(localParcel, paramToken);
    Parcel localParcel2 = transactForResult(1, localParcel);
    // The LatLng comes back as a parcelable value copied out of the reply, unlike the
    // binder-backed Token results.
    LatLng localLatLng = ParcelUtil.readParcelable(localParcel2, LatLng.CREATOR);
    localParcel2.recycle();
    return localLatLng;
  }
  
  @Override
  public final Token toScreenLocation(LatLng paramLatLng)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    ParcelUtil.writeParcelable(localParcel, paramLatLng);
    Parcel localParcel2 = transactForResult(2, localParcel);
    Token localToken = Token.Stub.asInterface(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localToken;
  }
}
