/*
 * Converts between screen points and map coordinates through a projection delegate. Points cross
 * the delegate boundary inside an IObjectWrapper. They are wrapped with ObjectWrapper.wrap on the
 * way in, and unwrapped and cast back to Point on the way out. RemoteException becomes
 * RuntimeRemoteException.
 */
package maps;

import android.graphics.Point;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.dynamic.ObjectWrapper;

import maps.delegates.ProjectionDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class Projection {
	private final ProjectionDelegate delegate;

	Projection(ProjectionDelegate delegate) {
		this.delegate = delegate;
	}

	public final LatLng fromScreenLocation(Point point) {
		try {
			return this.delegate.fromScreenLocation(ObjectWrapper.wrap(point));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final Point toScreenLocation(LatLng location) {
		try {
			return (Point) ObjectWrapper.unwrap(this.delegate
					.toScreenLocation(location));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}
}
