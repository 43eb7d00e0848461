/*
 * The provider authority comes from a system property named after this interface, and CONTENT_URI
 * is built from it once.
 */
package navigation;

import android.net.Uri;

public interface NearPlacesNavigationContract {
    String AUTHORITY = System.getProperty(NearPlacesNavigationContract.class.getName());
    Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/nearplacesnavigation");
}
