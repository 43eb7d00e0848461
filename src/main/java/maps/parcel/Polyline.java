/*
 * Keeps the PolylineDelegate the renderer returned, stored as given without a null check.
 */
package maps.parcel;

import maps.model.delegates.PolylineDelegate;

/**
 * A polyline GoogleMap.addPolyline put on the map.
 */
public final class Polyline {
	private final PolylineDelegate delegate;

	public Polyline(PolylineDelegate delegate) {
		this.delegate = delegate;
	}
}
