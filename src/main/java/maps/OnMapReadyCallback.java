/*
 * Callback that is handed a GoogleMap wrapper through onMapReady.
 */
package maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
