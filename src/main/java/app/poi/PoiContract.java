/*
 * Builds the POI type content URI from an authority held in the system property named after this
 * interface.
 */
package app.poi;

import android.net.Uri;

public interface PoiContract {
    String AUTHORITY = System.getProperty(PoiContract.class.getName());
    Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/poitype");
}
