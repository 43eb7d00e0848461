/*
 * Listener installed with GoogleMapDelegate.setOnMapLongClickListener; it receives the pressed
 * point.
 */
package maps.delegates;

import com.google.android.gms.maps.model.LatLng;

/**
 * Receives long presses on the map from the renderer.
 */
public abstract class MapLongClickDelegate {
	public abstract void onMapLongClick(LatLng point);
}
