/*
 * Adapts an app info-window click listener to the delegate callback type, wrapping each clicked
 * MarkerDelegate in a new MapMarker before passing it on.
 */
package maps;

import maps.delegates.InfoWindowClickDelegate;
import maps.model.delegates.MarkerDelegate;
import maps.parcel.MapMarker;

final class OnInfoWindowClickDelegate extends InfoWindowClickDelegate {
	private final GoogleMap.OnInfoWindowClickListener listener;

	OnInfoWindowClickDelegate(GoogleMap map, GoogleMap.OnInfoWindowClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onInfoWindowClick(MarkerDelegate delegate) {
		this.listener.onInfoWindowClick(new MapMarker(delegate));
	}
}
