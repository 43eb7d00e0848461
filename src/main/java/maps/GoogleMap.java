/*
 * Wraps a map delegate as the app-facing map object. Each public method forwards to the delegate
 * and rethrows RemoteException as the unchecked RuntimeRemoteException. Going out, CameraUpdate
 * values are unwrapped to their inner objects, and app listeners and animation callbacks are
 * wrapped in delegate-side adapters. Coming back, circle, marker, polyline and projection results
 * are wrapped in app-side classes. The UiSettings wrapper is fetched once and cached, while every
 * other getter asks the delegate again on each call.
 */
package maps;

import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.common.internal.Preconditions;

import maps.delegates.CancelableCallbackDelegate;
import maps.delegates.GoogleMapDelegate;
import maps.model.delegates.MarkerDelegate;
import maps.parcel.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import maps.parcel.MapMarker;
import com.google.android.gms.maps.model.MarkerOptions;
import maps.parcel.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class GoogleMap {
	private final GoogleMapDelegate delegate;
	/**
	 * Created lazily by getUiSettings and then reused, so after one successful remote call later
	 * calls make no further remote request.
	 */
	private UiSettings uiSettings;

	public GoogleMap(GoogleMapDelegate delegate) {
		this.delegate = Preconditions.checkNotNull(delegate);
	}

	public final Circle addCircle(CircleOptions options) {
		try {
			return new Circle(this.delegate.addCircle(options));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	/**
	 * Unlike addCircle and addPolyline, this returns null rather than a wrapper when the delegate
	 * returns no marker.
	 */
	public final MapMarker addMarker(MarkerOptions options) {
		try {
			MarkerDelegate delegate = this.delegate.addMarker(options);
			return delegate != null ? new MapMarker(delegate) : null;
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final Polyline addPolyline(PolylineOptions options) {
		try {
			return new Polyline(this.delegate.addPolyline(options));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void moveCamera(CameraUpdate update) {
		try {
			// update must be non-null; only its wrapped inner object reaches the delegate, and
			// setCamera below does the same.
			this.delegate.moveCamera(update.getDelegate());
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void animateCamera(CameraUpdate update, int durationMs,
			CancelableCallback callback) {
		try {
			// A null callback is passed on as null; otherwise a CallbackForwarder relays the
			// delegate's finish and cancel events to the app callback.
			this.delegate.animateCamera(update.getDelegate(), durationMs,
					callback == null ? null : new CallbackForwarder(callback));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void clear() {
		try {
			this.delegate.clear();
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final CameraPosition getCameraPosition() {
		try {
			return this.delegate.getCameraPosition();
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final float getMaxZoomLevel() {
		try {
			return this.delegate.getMaxZoomLevel();
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final float getMinZoomLevel() {
		try {
			return this.delegate.getMinZoomLevel();
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final Projection getProjection() {
		try {
			// Each call fetches a fresh projection delegate and returns a new Projection around
			// it.
			return new Projection(this.delegate.getProjection());
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final UiSettings getUiSettings() {
		try {
			// If the remote call throws, the field stays null, so the next call tries again.
			if (uiSettings == null) {
				uiSettings = new UiSettings(this.delegate.getUiSettings());
			}
			return uiSettings;
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void setCamera(CameraUpdate update) {
		try {
			delegate.setCamera(update.getDelegate());
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void setMapType(int type) {
		try {
			delegate.setMapType(type);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		try {
			// Null clears the listener on the delegate. Otherwise an adapter converts delegate
			// callbacks to app types, and the other listener setters below follow the same
			// pattern.
			if (listener == null) {
				this.delegate.setOnInfoWindowClickListener(null);
			} else {
				this.delegate.setOnInfoWindowClickListener(new OnInfoWindowClickDelegate(this, listener));
			}
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
		try {
			if (listener == null) {
				this.delegate.setOnMapLongClickListener(null);
			} else {
				this.delegate.setOnMapLongClickListener(new OnMapLongClickDelegate(this, listener));
			}
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		try {
			if (listener == null) {
				this.delegate.setOnMapClickListener(null);
			} else {
				this.delegate.setOnMapClickListener(new OnMapClickDelegate(this, listener));
			}
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		try {
			if (listener == null) {
				this.delegate.setOnMarkerClickListener(null);
			} else {
				this.delegate.setOnMarkerClickListener(new OnMarkerClickDelegate(this, listener));
			}
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	/**
	 * Delegate-side adapter built by animateCamera; it forwards each finish or cancel event to the
	 * wrapped app callback.
	 */
	private static final class CallbackForwarder extends
			CancelableCallbackDelegate {
		private final CancelableCallback callback;

		CallbackForwarder(CancelableCallback callback) {
			this.callback = callback;
		}

		@Override
		public final void onFinish() {
			this.callback.onFinish();
		}

		@Override
		public final void onCancel() {
			this.callback.onCancel();
		}
	}

	public static interface OnInfoWindowClickListener {
		void onInfoWindowClick(MapMarker marker);
	}

	public static interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public static interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public static interface OnMarkerClickListener {
		/**
		 * OnMarkerClickDelegate returns this boolean to the map delegate unchanged.
		 */
		boolean onMarkerClick(MapMarker marker);
	}

	public static interface CancelableCallback {
		void onFinish();

		void onCancel();
	}
}
