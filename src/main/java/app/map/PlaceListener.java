package app.map;

import android.os.Bundle;

/**
 * Callbacks for place selection and readiness, with a nested set for restoring state and for
 * station or place changes.
 */
public interface PlaceListener
{
	void onPlaceSelected(PlaceItem place);
	void onReady();
	public interface PlaceCallbacks
	{
		void onRestore(Bundle b);
		void onStationSelected(Integer stationId);
		void onPlaceChanged(PlaceItem place);
	}
}
