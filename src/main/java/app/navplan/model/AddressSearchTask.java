/*
 * Geocodes a typed place name on a background thread and keeps only results inside a circular
 * district whose center and radius come from system properties. doInBackground builds a lat/lng
 * box around that circle with boundsAround and passes it to the Geocoder as the search window. It
 * then drops each address farther than the radius using isWithinRadius. The surviving places, or
 * an empty list when there is no network or the geocoder fails, reach the listener's onGeocoded on
 * the UI thread.
 */
package app.navplan.model;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.main.MainApplication;

/**
 * Looks up addresses by name within the district configured in the system properties.
 */
public class AddressSearchTask extends GeocodeTask<String> {
    private static final String TAG = AddressSearchTask.class.getName();

    public AddressSearchTask(Context context, GeocodeCallback listener, int maxResults) {
        super(context, listener, maxResults);
    }

    /**
     * Returns a box whose east and west edges lie circularMeters/2 from center along its parallel,
     * and whose north and south edges lie straightMeters/2 away along its meridian. Each edge
     * offset is searched for in degrees until its measured distance is within 1% of that half
     * length. The west edge reuses the east offset, mirrored.
     */
    public static LatLngBounds boundsAround(LatLng center, float straightMeters, float circularMeters) {
        float halfStraight = straightMeters / 2.0f;
        float halfCircular = circularMeters / 2.0f;
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        float metersBetween[] = new float[1];
        double step = 1d;
        double stepOld = 0d;
        boolean bStartShrink = false;

        // find eastern and western bounds: double the step until the target is passed, then bisect
        do
        {
            Location.distanceBetween(center.latitude, center.longitude, center.latitude, center.longitude + step, metersBetween);
            if (metersBetween[0] - halfCircular < 0) {
                // Before the first overshoot, step doubles. After it, an undershoot moves step
                // forward by half its gap to stepOld, the last undershooting value, and an
                // overshoot in the else branch moves it halfway back toward stepOld.
                double nextStep = !bStartShrink ? step * 2.0 : step + (step - stepOld) / 2.0;
                stepOld = step;
                step = nextStep;
            }
            else {
                // Example: for a 10 km box at the equator the target is 5000 m. One degree of
                // longitude is far longer, so step is halved to 0.5, 0.25 and onward until it
                // measures under 5000 m, then closes in from both sides.
                step -= (step - stepOld) / 2.0;
                bStartShrink = true;
            }
        }
        while (Math.abs(metersBetween[0] - halfCircular) > halfCircular * 0.01f);   // max 1% deviation in meters
        bounds.include(new LatLng(center.latitude, center.longitude + step));   // east bound
        bounds.include(new LatLng(center.latitude, center.longitude - step));   // west bound

        // find northern bounds
        double northStep = 1d;
        double northStepOld = 0d;
        bStartShrink = false;
        do
        {
            // North and south each restart from one degree with their own variables, and both aim
            // at halfStraight rather than halfCircular.
            Location.distanceBetween(center.latitude, center.longitude, center.latitude + northStep, center.longitude, metersBetween);
            if (metersBetween[0] - halfStraight < 0) {
                double nextStep = !bStartShrink ? northStep * 2.0 : northStep + (northStep - northStepOld) / 2.0;
                northStepOld = northStep;
                northStep = nextStep;
            }
            else {
                northStep -= (northStep - northStepOld) / 2.0;
                bStartShrink = true;
            }
        }
        while (Math.abs(metersBetween[0] - halfStraight) > halfStraight * 0.01f);   // max 1% deviation in meters
        bounds.include(new LatLng(center.latitude + northStep, center.longitude));   // north bound

        // find southern bounds
        double southStep = 1d;
        double southStepOld = 0d;
        bStartShrink = false;
        do
        {
            Location.distanceBetween(center.latitude, center.longitude, center.latitude - southStep, center.longitude, metersBetween);
            if (metersBetween[0] - halfStraight < 0) {
                double nextStep = !bStartShrink ? southStep * 2.0 : southStep + (southStep - southStepOld) / 2.0;
                southStepOld = southStep;
                southStep = nextStep;
            }
            else {
                southStep -= (southStep - southStepOld) / 2.0;
                bStartShrink = true;
            }
        }
        while (Math.abs(metersBetween[0] - halfStraight) > halfStraight * 0.01f);
        bounds.include(new LatLng(center.latitude - southStep, center.longitude));   // south bound

        return bounds.build();
    }

    /**
     * Truncates the Location.distanceTo result to whole meters before comparing, so 5000.9 m still
     * passes a 5000 m radius.
     */
    private static boolean isWithinRadius(int radiusMeters, double centerLat, double centerLon, double checkLat, double checkLon)
    {
        Location center = new Location("gprov");
        center.setLatitude(centerLat);
        center.setLongitude(centerLon);
        Location p = new Location("gprov");
        p.setLatitude(checkLat);
        p.setLongitude(checkLon);
        return ((int)center.distanceTo(p)) <= radiusMeters;
    }

    //---------------------------------------------------------------------------
    //                              AsyncTask overrides
    //---------------------------------------------------------------------------

    @Override
    protected List<Place> doInBackground(String... addresses) {
        if (!MainApplication.isNetworkAvailable()) return Collections.emptyList();

        // These reads sit outside the try. The properties must hold a Float for each coordinate
        // and an Integer for the radius; otherwise the cast or unboxing throws instead of
        // producing an empty result.
        double centerLat = (float) System.getProperties().get("district-center-latitude");
        double centerLon = (float) System.getProperties().get("district-center-longitude");
        LatLng center = new LatLng(centerLat, centerLon);
        int districtRadiusMeters = (int) System.getProperties().get("district-radius-m");
        // The box reaches the full radius on each side of center (its sides are twice the radius).
        // Results are then filtered by the full radius.
        LatLngBounds districtBounds = boundsAround(center, districtRadiusMeters * 2, districtRadiusMeters * 2);
        try
        {
            // Only the first query string is used. The bounds go in as lower-left then upper-right
            // corners, and maxResults caps the geocoder's answer before filtering, so fewer places
            // can remain.
            List<Address> addressList = geocoder.getFromLocationName(addresses[0], maxResults, districtBounds.southwest.latitude, districtBounds.southwest.longitude, districtBounds.northeast.latitude, districtBounds.northeast.longitude);
            List<Place> places = new ArrayList<>(addressList.size());
            for (Address address : addressList) {
                if (isWithinRadius(districtRadiusMeters, center.latitude, center.longitude, address.getLatitude(), address.getLongitude())) {
                    places.add(new GeocodedAddress(address));
                }
            }
            return places;
        }
        catch (Exception e)
        {
            // Any geocoder failure is logged and turned into an empty list instead of being
            // propagated.
            Log.e(TAG, String.format("Address loading error:%s", e));
        }
        return Collections.emptyList();
    }

    @Override
    protected void onPostExecute(List<Place> places)
    {
        // Runs on the UI thread; with a null listener the results are dropped.
        if (listener != null) listener.onGeocoded(places);
    }
}
