/*
 * Content URI for favourite places, under an authority read from the system property named after
 * this interface.
 */
package favouriteplace;

import android.net.Uri;

public interface FavouritePlaceContract {
    String AUTHORITY = System.getProperty(FavouritePlaceContract.class.getName());
    Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favourite.sytevik");
}
