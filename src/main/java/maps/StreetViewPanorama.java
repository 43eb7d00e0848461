package maps;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.common.internal.Preconditions;

import maps.delegates.StreetViewPanoramaDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public class StreetViewPanorama {
	private final StreetViewPanoramaDelegate delegate;

	/**
	 * A null delegate fails at once with the message "delegate".
	 */
	public StreetViewPanorama(StreetViewPanoramaDelegate delegate) {
		this.delegate = Preconditions.checkNotNull(delegate, "delegate");
	}

	/**
	 * A remote failure surfaces as an unchecked RuntimeRemoteException.
	 */
	public void setPosition(LatLng position) {
		try {
			delegate.setPosition(position);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}
}
