/*
 * Binder proxy that forwards a Street View fragment's lifecycle and setup calls to a remote
 * delegate. Each call packs its arguments into a parcel from createParcel and sends it under a
 * fixed transaction code. Argument-free lifecycle events send an empty parcel. Most calls go
 * through transact and read nothing back. onSaveInstanceState and onCreateView instead use
 * transactForResult, read the reply and then recycle it themselves.
 */
package maps.delegates;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.StreetViewPanoramaOptions;

import wrapper.Token;
import ipc.ParcelUtil;
import ipc.ProxyBase;

public final class StreetViewPanoramaFragmentProxy
  extends ProxyBase
  implements StreetViewPanoramaFragmentDelegate
{
  StreetViewPanoramaFragmentProxy(IBinder paramIBinder)
  {
    super(paramIBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
  }
  
  @Override
  public final void setStreetViewPanoramaReadyCallback(StreetViewPanoramaReadyCallback paramStreetViewPanoramaReadyCallback)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    // The callback is written as a strong binder so that the remote side can call back into it.
    ParcelUtil.writeStrongInterface(localParcel, paramStreetViewPanoramaReadyCallback);
    transact(12, localParcel);
  }
  
  @Override
  public final void initialize(Token paramToken, StreetViewPanoramaOptions paramStreetViewPanoramaOptions, Bundle paramBundle)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    ParcelUtil.writeStrongInterface(localParcel, paramToken);
    ParcelUtil.writeParcelable(localParcel, paramStreetViewPanoramaOptions);
    ParcelUtil.writeParcelable(localParcel, paramBundle);
    // Token, options and bundle are written in this order, which is the order the remote side
    // reads them.
    transact(2, localParcel);
  }
  
  @Override
  public final void onResume()
    throws RemoteException
  {
    // Lifecycle events with no arguments send an empty request parcel, and only the transaction
    // code tells them apart.
    transact(5, createParcel());
  }
  
  @Override
  public final void onStart()
    throws RemoteException
  {
    transact(13, createParcel());
  }
  
  @Override
  public final void onDestroy()
    throws RemoteException
  {
    transact(14, createParcel());
  }
  
  @Override
  public final void onPause()
    throws RemoteException
  {
    transact(6, createParcel());
  }
  
  @Override
  public final void onStop()
    throws RemoteException
  {
    transact(7, createParcel());
  }
  
  @Override
  public final void onSaveInstanceState(Bundle paramBundle)
    throws RemoteException
  {
    Parcel localParcel1 = createParcel();
    ParcelUtil.writeParcelable(localParcel1, paramBundle);
    // Unlike the void calls above, this one needs the remote's reply, so it uses transactForResult
    // and recycles the reply itself.
    Parcel localParcel2 = transactForResult(10, localParcel1);
    // A nonzero leading int means a bundle follows, and the remote's saved state is then read into
    // the caller's bundle in place. With a zero flag the caller's bundle is left as it was.
    if (localParcel2.readInt() != 0) {
      paramBundle.readFromParcel(localParcel2);
    }
    localParcel2.recycle();
  }
  
  @Override
  public final void onDestroyView()
    throws RemoteException
  {
    transact(8, createParcel());
  }
  
  @Override
  public final void onCreate(Bundle paramBundle)
    throws RemoteException
  {
    Parcel localParcel = createParcel();
    ParcelUtil.writeParcelable(localParcel, paramBundle);
    transact(3, localParcel);
  }
  
  @Override
  public final Token onCreateView(Token paramToken1, Token paramToken2, Bundle paramBundle)
    throws RemoteException
  {
    Parcel localParcel1 = createParcel();
    ParcelUtil.writeStrongInterface(localParcel1, paramToken1);
    ParcelUtil.writeStrongInterface(localParcel1, paramToken2);
    ParcelUtil.writeParcelable(localParcel1, paramBundle);
    Parcel localParcel2 = transactForResult(4, localParcel1);
    // The returned view handle comes back as a binder and is wrapped through Token.Stub before the
    // reply is recycled.
    Token localToken = Token.Stub.asInterface(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localToken;
  }
  
  @Override
  public final void onLowMemory()
    throws RemoteException
  {
    transact(9, createParcel());
  }
}
