/*
 * Content URI of the duct path, under an authority read from a system property.
 */
package app.model;

import android.net.Uri;

public interface RunContract {

    String AUTHORITY = System.getProperty(RunContract.class.getName());

    Uri CONTENT_URI = Uri.parse("content://" + RunContract.AUTHORITY + "/" + "duct");
}
