/*
 * Content URI for favourite stations. The authority is the system property keyed by this
 * interface's class name.
 */
package favouritestation;

import android.net.Uri;

public interface FavouriteStationContract {
    String AUTHORITY = System.getProperty(FavouriteStationContract.class.getName());
    Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favourite.station");
}
