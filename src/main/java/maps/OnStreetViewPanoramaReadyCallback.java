/*
 * Callback that is handed a StreetViewPanorama wrapper through onStreetViewPanoramaReady.
 */
package maps;

public interface OnStreetViewPanoramaReadyCallback {
	void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama);
}
