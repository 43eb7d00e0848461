/*
 * Binder proxy that switches map UI controls and gestures on or off in a remote settings delegate.
 * Each setter writes one boolean with ParcelUtil.writeBoolean and sends it under its own
 * transaction code, reading no reply. The codes follow the remote interface rather than the order
 * of the methods here; zoom controls use 1, compass 2, location button 3, scroll 4 and rotate 7.
 */
package maps.delegates;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.ParcelUtil;
import ipc.ProxyBase;

public final class UiSettingsProxy
  extends ProxyBase
  implements UiSettingsDelegate
{
  UiSettingsProxy(IBinder paramIBinder)
  {
    super(paramIBinder, "com.google.android.gms.maps.internal.IUiSettingsDelegate");
  }
  
  @Override
  public final void setCompassEnabled(boolean paramBoolean)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    ParcelUtil.writeBoolean(localParcel, paramBoolean);
    transact(2, localParcel);
  }
  
  @Override
  public final void setMyLocationButtonEnabled(boolean paramBoolean)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    ParcelUtil.writeBoolean(localParcel, paramBoolean);
    transact(3, localParcel);
  }
  
  public final void setRotateGesturesEnabled(boolean paramBoolean)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    ParcelUtil.writeBoolean(localParcel, paramBoolean);
    transact(7, localParcel);
  }
  
  @Override
  public final void setZoomControlsEnabled(boolean paramBoolean)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    ParcelUtil.writeBoolean(localParcel, paramBoolean);
    transact(1, localParcel);
  }
  
  @Override
  public final void setScrollGesturesEnabled(boolean paramBoolean)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    ParcelUtil.writeBoolean(localParcel, paramBoolean);
    transact(4, localParcel);
  }
}
