/*
 * Reads and changes one marker held by the renderer: position, visibility, rotation and title,
 * plus removal. MapMarker forwards each call here and rethrows RemoteException as an unchecked
 * exception.
 */
package maps.model.delegates;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * One marker on the renderer's map; MapMarker wraps it.
 */
public interface MarkerDelegate {
	LatLng getPosition() throws RemoteException;

	boolean isVisible() throws RemoteException;

	void remove() throws RemoteException;

	void setPosition(LatLng position) throws RemoteException;

	void setRotation(float rotation) throws RemoteException;

	void setTitle(String title) throws RemoteException;

	void setVisible(boolean visible) throws RemoteException;
}
