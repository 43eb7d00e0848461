/*
 * Adapts an app long-click listener to the delegate callback type, passing the long-pressed LatLng
 * through unchanged.
 */
package maps;

import com.google.android.gms.maps.model.LatLng;

import maps.delegates.MapLongClickDelegate;

final class OnMapLongClickDelegate extends MapLongClickDelegate {
	private final GoogleMap.OnMapLongClickListener listener;

	OnMapLongClickDelegate(GoogleMap map, GoogleMap.OnMapLongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onMapLongClick(LatLng point) {
		this.listener.onMapLongClick(point);
	}
}
