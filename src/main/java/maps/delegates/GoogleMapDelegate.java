/*
 * A map renderer's operations: adding circles, markers and polylines, moving the camera with
 * updates built by CameraUpdateFactoryDelegate, reading the camera and zoom limits, and
 * registering listeners for taps, long presses, marker clicks and info-window clicks. Added shapes
 * come back as model delegates, which Circle, Polyline and MapMarker hold. Every method may throw
 * RemoteException.
 */
package maps.delegates;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import maps.model.delegates.CircleDelegate;
import maps.model.delegates.MarkerDelegate;
import maps.model.delegates.PolylineDelegate;

/**
 * The renderer's map, as GoogleMap drives it.
 */
public interface GoogleMapDelegate {
	CircleDelegate addCircle(CircleOptions options) throws RemoteException;

	MarkerDelegate addMarker(MarkerOptions options) throws RemoteException;

	PolylineDelegate addPolyline(PolylineOptions options) throws RemoteException;

	void moveCamera(IObjectWrapper update) throws RemoteException;

	void setCamera(IObjectWrapper update) throws RemoteException;

	/**
	 * The callback learns through onFinish or onCancel how the timed move ended.
	 */
	void animateCamera(IObjectWrapper update, int durationMs,
			CancelableCallbackDelegate callback) throws RemoteException;

	void clear() throws RemoteException;

	CameraPosition getCameraPosition() throws RemoteException;

	float getMaxZoomLevel() throws RemoteException;

	float getMinZoomLevel() throws RemoteException;

	/**
	 * The returned ProjectionDelegate converts between screen points and LatLng values for this
	 * map.
	 */
	ProjectionDelegate getProjection() throws RemoteException;

	UiSettingsDelegate getUiSettings() throws RemoteException;

	void setMapType(int type) throws RemoteException;

	void setOnInfoWindowClickListener(InfoWindowClickDelegate listener) throws RemoteException;

	void setOnMapLongClickListener(MapLongClickDelegate listener) throws RemoteException;

	void setOnMapClickListener(MapClickDelegate listener) throws RemoteException;

	void setOnMarkerClickListener(MarkerClickDelegate listener) throws RemoteException;
}
