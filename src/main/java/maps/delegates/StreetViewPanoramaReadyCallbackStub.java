/*
 * Receiving side of the panorama-ready callback. Incoming transaction 1 carries a binder, which is
 * turned into a panorama delegate and passed to the subclass's onStreetViewPanoramaReady. Any
 * other code is reported as unhandled by returning false.
 */
package maps.delegates;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import ipc.StubBase;

public abstract class StreetViewPanoramaReadyCallbackStub
  extends StubBase
  implements StreetViewPanoramaReadyCallback
{
  public StreetViewPanoramaReadyCallbackStub()
  {
    super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
  }
  
  @Override
  protected final boolean dispatchTransaction(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
  {
    // Transaction 1 delivers the ready panorama delegate
    if (paramInt1 == 1)
    {
      IBinder localIBinder = paramParcel1.readStrongBinder();
      StreetViewPanoramaDelegate localStreetViewPanoramaDelegate;
      // A null binder reaches the callback as a null delegate rather than as a proxy.
      if (localIBinder == null) {
        localStreetViewPanoramaDelegate = null;
      } else {
        // A binder from this process yields its local object, which is used directly. Otherwise a
        // StreetViewPanoramaProxy is built to forward calls across processes.
        IInterface localIInterface = localIBinder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
        if ((localIInterface instanceof StreetViewPanoramaDelegate)) {
          localStreetViewPanoramaDelegate = (StreetViewPanoramaDelegate)localIInterface;
        } else {
          localStreetViewPanoramaDelegate = new StreetViewPanoramaProxy(localIBinder);
        }
      }
      onStreetViewPanoramaReady(localStreetViewPanoramaDelegate);
      // The success marker is written only after the callback returns, so an exception thrown
      // inside the callback never reaches this line.
      paramParcel2.writeNoException();
      return true;
    }
    return false;
  }
}
