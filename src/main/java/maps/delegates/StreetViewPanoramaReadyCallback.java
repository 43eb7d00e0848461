/*
 * Binder interface through which the remote maps side hands over a panorama delegate once it is
 * ready.
 */
package maps.delegates;

import android.os.IInterface;

import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;

public abstract interface StreetViewPanoramaReadyCallback
  extends IInterface
{
  public abstract void onStreetViewPanoramaReady(IStreetViewPanoramaDelegate paramStreetViewPanoramaDelegate);
}
