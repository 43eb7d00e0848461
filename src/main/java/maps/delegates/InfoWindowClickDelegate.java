/*
 * Listener installed with GoogleMapDelegate.setOnInfoWindowClickListener; it receives the clicked
 * marker's delegate.
 */
package maps.delegates;

import maps.model.delegates.MarkerDelegate;

/**
 * Receives info-window clicks from the renderer.
 */
public abstract class InfoWindowClickDelegate {
	public abstract void onInfoWindowClick(MarkerDelegate marker);
}
