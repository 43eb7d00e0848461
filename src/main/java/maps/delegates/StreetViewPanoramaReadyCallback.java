package maps.delegates;

import android.os.IInterface;

public abstract interface StreetViewPanoramaReadyCallback
  extends IInterface
{
  /**
   * The delegate may be null when the remote side sends no binder.
   */
  public abstract void onStreetViewPanoramaReady(StreetViewPanoramaDelegate paramStreetViewPanoramaDelegate);
}
