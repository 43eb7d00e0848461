/*
 * Static holder for a single BitmapDescriptorFactoryDelegate: setFactory installs it, and
 * fromBitmap asks it for a wrapped icon, which becomes a BitmapDescriptor.
 */
package maps.parcel;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import maps.delegates.BitmapDescriptorFactoryDelegate;

/**
 * Builds marker icons; MapsInitializer.initialize installs the renderer's factory first.
 */
public final class BitmapDescriptorFactory {
	private static BitmapDescriptorFactoryDelegate factory;

	public static void setFactory(BitmapDescriptorFactoryDelegate factory) {
		// Only the first non-null factory sticks; once one is set, later calls are ignored,
		// including ones that pass null.
		if (BitmapDescriptorFactory.factory == null) {
			BitmapDescriptorFactory.factory = Preconditions.checkNotNull(factory);
		}
	}

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		try {
			// Before setFactory, checkNotNull throws with this message; a RemoteException from the
			// delegate is rethrown unchecked.
			return new BitmapDescriptor(Preconditions.checkNotNull(factory,
					"IBitmapDescriptorFactory is not initialized").fromBitmap(image));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}
}
