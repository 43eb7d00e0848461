/*
 * Holds a non-null wrapped camera update that GoogleMap passes to its delegate to move, animate or
 * set the camera.
 */
package maps;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class CameraUpdate {
	private final IObjectWrapper delegate;

	CameraUpdate(IObjectWrapper delegate) {
		this.delegate = Preconditions.checkNotNull(delegate);
	}

	public final IObjectWrapper getDelegate() {
		return this.delegate;
	}
}
