/*
 * Listener installed with GoogleMapDelegate.setOnMapClickListener; it receives the tapped point.
 */
package maps.delegates;

import com.google.android.gms.maps.model.LatLng;

/**
 * Receives map taps from the renderer.
 */
public abstract class MapClickDelegate {
	public abstract void onMapClick(LatLng point);
}
