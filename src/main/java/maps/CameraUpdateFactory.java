/*
 * Builds CameraUpdate objects by asking a shared factory delegate for a wrapped update and
 * wrapping the result. The delegate must be installed through setFactory before any builder runs,
 * which MapsInitializer.initialize does; until then getFactory throws a NullPointerException with
 * the "not initialized" message. A RemoteException from the delegate is rethrown as the unchecked
 * RuntimeRemoteException.
 */
package maps;

import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.common.internal.Preconditions;

import maps.delegates.CameraUpdateFactoryDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class CameraUpdateFactory {
	/**
	 * Static and unsynchronized; each setFactory call replaces it for every later builder call.
	 */
	private static CameraUpdateFactoryDelegate factory;

	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		try {
			return new CameraUpdate(getFactory().newCameraPosition(
					cameraPosition));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		try {
			return new CameraUpdate(getFactory().newLatLngBounds(bounds,
					padding));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		try {
			return new CameraUpdate(getFactory().newLatLngZoom(latLng, zoom));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public static CameraUpdate zoomTo(float zoom) {
		try {
			return new CameraUpdate(getFactory().zoomTo(zoom));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public static void setFactory(CameraUpdateFactoryDelegate factory) {
		// Rejects null here, so a bad delegate fails at install time rather than at the first
		// builder call.
		CameraUpdateFactory.factory = Preconditions.checkNotNull(factory);
	}

	private static CameraUpdateFactoryDelegate getFactory() {
		return Preconditions.checkNotNull(factory,
				"CameraUpdateFactory is not initialized");
	}
}
