/*
 * Content URI for favourite lines. Its authority comes from a system property named after this
 * interface.
 */
package favouriteline;

import android.net.Uri;

public interface FavouriteLineContract {
    String AUTHORITY = System.getProperty(FavouriteLineContract.class.getName());
    Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favourite.line");
}
