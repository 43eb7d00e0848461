/*
 * Installs the camera-update and bitmap-descriptor factories from a delegate created for the given
 * context, at most once successfully. Returns 0 on success or when this has already been done. If
 * delegate creation fails, returns the ErrorCodeException's code, installs nothing, and lets a
 * later call retry.
 */
package maps;

import android.content.Context;
import android.os.RemoteException;

import javax.annotation.concurrent.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;

import app.common.ErrorCodeException;

import maps.delegates.DelegateCreator;
import maps.delegates.MapsInitializerDelegate;
import maps.parcel.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class MapsInitializer {
	@GuardedBy("MapsInitializer.class")
	private static boolean initialized;

	public static synchronized int initialize(Context context) {
		Preconditions.checkNotNull(context, "Context is null");
		if (initialized) {
			return 0;
		}
		MapsInitializerDelegate delegate;
		try {
			delegate = DelegateCreator.create(context);
		} catch (ErrorCodeException e) {
			return e.errorCode;
		}
		try {
			CameraUpdateFactory.setFactory(delegate.getCameraUpdateFactory());
			BitmapDescriptorFactory.setFactory(delegate
					.getBitmapDescriptorFactory());
			// Set only after both factories are installed, so a RemoteException midway leaves the
			// flag false and the next call repeats the whole setup.
			initialized = true;
			return 0;
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}
}
