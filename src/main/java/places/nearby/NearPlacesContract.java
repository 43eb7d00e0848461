/*
 * Builds the nearplaces content URI from an authority read from a system property named after this
 * interface.
 */
package places.nearby;

import android.net.Uri;

/**
 * 'Nearby places' provider contract.
 */
public interface NearPlacesContract {
    String authority = System.getProperty(NearPlacesContract.class.getName());
    Uri contentUri = Uri.parse("content://" + authority + "/nearplaces");
}
