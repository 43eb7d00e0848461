/*
 * Converts in both directions between screen points and LatLng values for the map whose
 * getProjection returned it; both calls may throw RemoteException.
 */
package maps.delegates;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;

/**
 * Screen points travel wrapped in an IObjectWrapper.
 */
public interface ProjectionDelegate {
	LatLng fromScreenLocation(IObjectWrapper point) throws RemoteException;

	IObjectWrapper toScreenLocation(LatLng location) throws RemoteException;
}
