/*
 * Common base for the forward and reverse geocoding tasks. It owns a Geocoder for the device's
 * default locale, the callback that receives results and the result cap. Each subclass supplies
 * the input type and the background lookup, and wraps Android Address records as GeocodedAddress
 * places.
 */
package app.navplan.model;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.util.List;
import java.util.Locale;

public abstract class GeocodeTask<T> extends AsyncTask<T, Void, List<GeocodeTask.Place>>
{
    private static final String TAG = GeocodeTask.class.getName();
    protected Geocoder geocoder;
    protected GeocodeCallback listener;
    protected int maxResults;

    /**
     * toString serves as the place's display label and getLocation as its coordinates.
     */
    public interface Place {
        @Override
        public String toString();
        public Location getLocation();

    }

    /**
     * onGeocoded receives search results and onReverseGeocoded point lookups. The tasks shown pass
     * an empty list, never null, when nothing is found.
     */
    public interface GeocodeCallback {
        void onGeocoded(List<Place> places);
        void onReverseGeocoded(List<GeocodeTask.Place> resultList);
    }



    /**
     * Inner class, so each instance needs an enclosing task; the subclasses create it inside
     * doInBackground.
     */
    public class GeocodedAddress implements Place {
        private String label;
        private Location location;

        /**
         * The label is locality, then ',' and thoroughfare, then a space and subthoroughfare, each
         * part skipped when null or empty. Locality Springfield, thoroughfare Main St and
         * subthoroughfare 12 give "Springfield,Main St 12".
         */
        public GeocodedAddress(Address address) {
            StringBuffer sb = new StringBuffer(address.getLocality() != null ? address.getLocality() : "");
            if (address.getThoroughfare() != null && !address.getThoroughfare().isEmpty()) {
                sb.append(',');
                sb.append(address.getThoroughfare());
            }
            if (address.getSubThoroughfare() != null && !address.getSubThoroughfare().isEmpty()) {
                sb.append(' ');
                sb.append(address.getSubThoroughfare());
            }
            label = sb.toString();
            location = new Location("gprov");
            location.setLatitude(address.getLatitude());
            location.setLongitude(address.getLongitude());
        }

        /**
         * Same label, but placed at the given coordinates instead of the address's own.
         */
        public GeocodedAddress(Address address, double latitude, double longitude) {
            StringBuffer sb = new StringBuffer(address.getLocality() != null ? address.getLocality() : "");
            if (address.getThoroughfare() != null && !address.getThoroughfare().isEmpty()) {
                sb.append(',');
                sb.append(address.getThoroughfare());
            }
            if (address.getSubThoroughfare() != null && !address.getSubThoroughfare().isEmpty()) {
                sb.append(' ');
                sb.append(address.getSubThoroughfare());
            }
            label = sb.toString();
            location = new Location("gprov");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
        }

        @Override
        public Location getLocation() { return location; }

        @Override
        public String toString() {
            return label;
        }
    }

    public GeocodeTask(Context context, GeocodeCallback listener, int maxResults) {
        this.listener = listener;
        this.maxResults = maxResults;
        geocoder = new Geocoder(context, Locale.getDefault());
    }
}
