/*
 * Marker for a temporary place whose bitmap, snippet and title come from JVM-wide system
 * properties, so whatever last set those properties decides what every instance shows. An unset
 * property yields null.
 */
package app.map;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class TempPlaceMarker extends DeviceLocation {

    public TempPlaceMarker(LatLng latlng) {
        super( latlng );
    }

    @Override
    public BitmapDescriptor getPlaceBitmap() {

        // Throws ClassCastException if the property holds anything other than a BitmapDescriptor.
        BitmapDescriptor result = (BitmapDescriptor) System.getProperties().get( 
           "current-temporay-place-bitmap" );

        return result;
    }

    public String getSnippet() {

        String result = System.getProperty( 
           "current-temporay-place-marker-snippet" );

        return result;
    }

    public String getMarkerTitle() {

        String result = System.getProperty( 
            "current-temporay-place-marker-title" );

        return result;
    }


}
