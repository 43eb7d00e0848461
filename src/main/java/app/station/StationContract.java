/*
 * Station item content URI, with its authority taken from the system property named by this
 * interface.
 */
package app.station;

import android.net.Uri;

public interface StationContract {
    public static final String AUTHORITY = System.getProperty(StationContract.class.getName());
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/stationitem");
}
