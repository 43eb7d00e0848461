/*
 * Builds the route content URI from an authority held in a system property.
 */
package route;

import android.net.Uri;

public interface RouteContract {
    String AUTHORITY = System.getProperty(RouteContract.class.getName());
    Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/route");
}
