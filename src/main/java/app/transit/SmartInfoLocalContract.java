/*
 * Builds the content URI for the smartinfolocal path from an authority that is read from a system
 * property when the interface is first initialised.
 */
package app.transit;

import android.net.Uri;

public interface SmartInfoLocalContract {
    /**
     * Read once from the system property named after this interface. If the property is unset, the
     * host becomes "null".
     */
    String AUTHORITY = System.getProperty(SmartInfoLocalContract.class.getName());
    Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/smartinfolocal");
}
