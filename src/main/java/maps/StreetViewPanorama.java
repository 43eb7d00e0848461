/*
 * Wraps a non-null Street View panorama delegate and forwards position changes to it, rethrowing
 * RemoteException as RuntimeRemoteException. Given null, the constructor throws a
 * NullPointerException whose message is "delegate".
 */
package maps;

import android.os.RemoteException;

import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.maps.model.RuntimeRemoteException;

public class StreetViewPanorama {
	private final IStreetViewPanoramaDelegate delegate;

	public StreetViewPanorama(IStreetViewPanoramaDelegate delegate) {
		this.delegate = Preconditions.checkNotNull(delegate, "delegate");
	}

	public void setPosition(LatLng position) {
		try {
			delegate.setPosition(position);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}
}
