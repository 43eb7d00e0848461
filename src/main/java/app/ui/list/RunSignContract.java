/*
 * Builds the content URI for the ductsign path from an authority that a system property supplies
 * when the interface is initialised.
 */
package app.ui.list;

import android.net.Uri;

public interface RunSignContract {

    /**
     * Read from the system property keyed by this interface's full class name when the interface
     * is initialised. The property must be set before first use.
     */
    public static final String AUTHORITY = System.getProperty(RunSignContract.class.getName());
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/ductsign");
}
