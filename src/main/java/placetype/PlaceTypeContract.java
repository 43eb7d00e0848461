/*
 * Content URI for place types, its authority read from a system property.
 */
package placetype;

import android.net.Uri;

public interface PlaceTypeContract {
    String AUTHORITY = System.getProperty(PlaceTypeContract.class.getName());
    Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/placetype");
}
