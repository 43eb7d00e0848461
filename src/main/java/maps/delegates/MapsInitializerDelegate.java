/*
 * Two getters, one for the camera update factory and one for the bitmap descriptor factory; either
 * may throw RemoteException.
 */
package maps.delegates;

import android.os.RemoteException;

/**
 * What DelegateCreator hands out: the factories MapsInitializer installs.
 */
public interface MapsInitializerDelegate {
	CameraUpdateFactoryDelegate getCameraUpdateFactory() throws RemoteException;

	BitmapDescriptorFactoryDelegate getBitmapDescriptorFactory() throws RemoteException;
}
