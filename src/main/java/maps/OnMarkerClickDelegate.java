/*
 * Adapts an app marker-click listener to the delegate callback type, wrapping the marker in a new
 * MapMarker and returning the listener's boolean unchanged.
 */
package maps;

import maps.delegates.MarkerClickDelegate;
import maps.model.delegates.MarkerDelegate;
import maps.parcel.MapMarker;

final class OnMarkerClickDelegate extends MarkerClickDelegate {
	private final GoogleMap.OnMarkerClickListener listener;

	OnMarkerClickDelegate(GoogleMap map, GoogleMap.OnMarkerClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final boolean onMarkerClick(MarkerDelegate delegate) {
		return this.listener.onMarkerClick(new MapMarker(delegate));
	}
}
