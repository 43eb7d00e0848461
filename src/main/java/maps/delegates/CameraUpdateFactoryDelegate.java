/*
 * Four ways to describe a camera move: a full position, bounds with padding, a point with zoom, or
 * zoom alone. Nothing moves until the result reaches a GoogleMapDelegate camera method, and every
 * call may throw RemoteException.
 */
package maps.delegates;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Each method returns the opaque camera update the map delegate consumes.
 */
public interface CameraUpdateFactoryDelegate {
	IObjectWrapper newCameraPosition(CameraPosition cameraPosition) throws RemoteException;

	IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) throws RemoteException;

	IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;

	IObjectWrapper zoomTo(float zoom) throws RemoteException;
}
