/*
 * Callback contract for LocationTracker; the empty default onActiveChanged leaves one abstract
 * method, so fix-only listeners can be lambdas.
 */
package app.location;

import android.location.Location;

/**
 * Receives the fixes of {@link LocationTracker}. onActiveChanged tells when tracking starts or
 * stops; only the listeners that show the tracking state override it.
 */
public interface LocationListener {

	void onLocationChanged(Location location);

	default void onActiveChanged(boolean active) {
	}
}
