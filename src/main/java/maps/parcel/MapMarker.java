/*
 * Forwards each call to its MarkerDelegate and turns RemoteException into the unchecked
 * RuntimeRemoteException, so callers need no try blocks. Because equals and hashCode both defer to
 * the delegate, a MapMarker can be a key in a hash map or set.
 */
package maps.parcel;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import maps.model.delegates.MarkerDelegate;

/**
 * A marker on the map. Two MapMarkers are equal when they wrap the same delegate, so a marker
 * handed to a click listener finds the one addMarker returned.
 */
public final class MapMarker {
	private final MarkerDelegate delegate;

	public MapMarker(MarkerDelegate delegate) {
		// Rejecting null here means equals and hashCode can always dereference the delegate.
		this.delegate = Preconditions.checkNotNull(delegate);
	}

	public final LatLng getPosition() {
		try {
			return this.delegate.getPosition();
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final boolean isVisible() {
		try {
			return this.delegate.isVisible();
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	/**
	 * After remove, the wrapper still holds its delegate, so equals and hashCode keep giving the
	 * same results for it.
	 */
	public final void remove() {
		try {
			this.delegate.remove();
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void setPosition(LatLng position) {
		try {
			this.delegate.setPosition(position);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void setRotation(float rotation) {
		try {
			this.delegate.setRotation(rotation);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void setTitle(String title) {
		try {
			this.delegate.setTitle(title);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void setVisible(boolean visible) {
		try {
			this.delegate.setVisible(visible);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	@Override
	public final boolean equals(Object other) {
		// False for null, because instanceof fails on it; otherwise equality is whatever the
		// delegate's equals decides.
		return other instanceof MapMarker && this.delegate.equals(((MapMarker) other).delegate);
	}

	@Override
	public final int hashCode() {
		// Consistent with equals: equal delegates give equal hash codes.
		return this.delegate.hashCode();
	}
}
