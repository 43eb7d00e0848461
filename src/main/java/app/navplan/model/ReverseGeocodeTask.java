/*
 * Reverse geocodes one point in the background and hands at most one place to the listener's
 * onReverseGeocoded. That place carries the first address's label and sits at the queried point.
 */
package app.navplan.model;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.main.MainApplication;

public class ReverseGeocodeTask extends GeocodeTask<Location>
 {
    private static final String TAG = ReverseGeocodeTask.class.getName();

    public ReverseGeocodeTask(Context context, GeocodeCallback listener, int maxResults) {
        super(context, listener, maxResults);
    }

    @Override
    protected List<Place> doInBackground(Location... location)
    {
        // No network, no matches or any geocoder error all yield an empty list; only the first
        // Location argument is used.
        if (!MainApplication.isNetworkAvailable()) return Collections.emptyList();
        try {
            Location p = location[0];
            List<Address> addressList = geocoder.getFromLocation(p.getLatitude(), p.getLongitude(), maxResults);
            if (addressList == null || addressList.isEmpty()) return Collections.emptyList();
            List<Place> places = new ArrayList<>(1);
            // Only the first address is kept. It is placed at the queried coordinates rather than
            // the address's own, so the place stays where it was asked for.
            places.add(new GeocodedAddress(addressList.get(0), p.getLatitude(), p.getLongitude()));
            return places;
        }
        catch (Exception e)
        {
            Log.e(TAG, String.format("Address loading error:%s", e));
            return Collections.emptyList();
        }
    }

    @Override
    protected void onPostExecute(List<Place> addresses)
    {
        if (listener != null) listener.onReverseGeocoded(addresses);
    }
}
