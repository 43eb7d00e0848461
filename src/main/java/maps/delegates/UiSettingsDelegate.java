/*
 * On and off switches for the compass, my-location button, zoom controls and scroll gestures,
 * reached through GoogleMapDelegate.getUiSettings.
 */
package maps.delegates;

import android.os.RemoteException;

public interface UiSettingsDelegate {
	void setCompassEnabled(boolean enabled) throws RemoteException;

	void setMyLocationButtonEnabled(boolean enabled) throws RemoteException;

	void setZoomControlsEnabled(boolean enabled) throws RemoteException;

	void setScrollGesturesEnabled(boolean enabled) throws RemoteException;
}
