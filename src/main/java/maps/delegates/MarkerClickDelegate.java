/*
 * Listener installed with GoogleMapDelegate.setOnMarkerClickListener; it receives the delegate of
 * the clicked marker.
 */
package maps.delegates;

import maps.model.delegates.MarkerDelegate;

/**
 * Receives marker clicks from the renderer; true means the click was handled.
 */
public abstract class MarkerClickDelegate {
	public abstract boolean onMarkerClick(MarkerDelegate marker);
}
