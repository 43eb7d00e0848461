/*
 * Forwards map UI toggles for the compass, the my-location button, zoom controls and scroll
 * gestures to a UI settings delegate, rethrowing RemoteException as RuntimeRemoteException.
 * Instances come from GoogleMap.getUiSettings, which caches one per map, so every caller of that
 * map shares this object and its delegate.
 */
package maps;

import android.os.RemoteException;

import maps.delegates.UiSettingsDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class UiSettings {
	private final UiSettingsDelegate delegate;

	UiSettings(UiSettingsDelegate delegate) {
		this.delegate = delegate;
	}

	public final void setCompassEnabled(boolean enabled) {
		try {
			this.delegate.setCompassEnabled(enabled);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void setMyLocationButtonEnabled(boolean enabled) {
		try {
			this.delegate.setMyLocationButtonEnabled(enabled);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void setZoomControlsEnabled(boolean enabled) {
		try {
			this.delegate.setZoomControlsEnabled(enabled);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void setScrollGesturesEnabled(boolean isEnabled) {
		try {
			this.delegate.setScrollGesturesEnabled(isEnabled);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}
}
