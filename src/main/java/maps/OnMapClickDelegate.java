/*
 * Adapts an app map-click listener to the delegate callback type, passing the clicked LatLng
 * through unchanged.
 */
package maps;

import com.google.android.gms.maps.model.LatLng;

import maps.delegates.MapClickDelegate;

final class OnMapClickDelegate extends MapClickDelegate {
	private final GoogleMap.OnMapClickListener listener;

	OnMapClickDelegate(GoogleMap map, GoogleMap.OnMapClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onMapClick(LatLng point) {
		this.listener.onMapClick(point);
	}
}
