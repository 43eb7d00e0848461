/*
 * Binder proxy for a remote Street View panorama that, in this class, only moves the panorama.
 * setPosition writes the LatLng as a parcelable and sends it under transaction code 12 without
 * reading any reply.
 */
package maps.delegates;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import ipc.ParcelUtil;
import ipc.ProxyBase;

public final class StreetViewPanoramaProxy
  extends ProxyBase
  implements StreetViewPanoramaDelegate
{
  StreetViewPanoramaProxy(IBinder paramIBinder)
  {
    super(paramIBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
  }
  
  @Override
  public final void setPosition(LatLng paramLatLng)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    ParcelUtil.writeParcelable(localParcel, paramLatLng);
    transact(12, localParcel);
  }
}
