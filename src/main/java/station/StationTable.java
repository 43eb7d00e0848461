/*
 * Builds the station content URI from an authority held in a system property.
 */
package station;

import android.net.Uri;

public interface StationTable {
    String AUTHORITY = System.getProperty(StationTable.class.getName());
    Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/station");
}
