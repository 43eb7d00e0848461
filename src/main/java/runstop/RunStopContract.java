/*
 * Publishes the content URI for run stops, whose path segment is torsalia, built once from the
 * property-based authority when the interface is initialised.
 */
package runstop;

import android.net.Uri;

/**
 *
 * Content provider address of the run stations.
 *
 */
public interface RunStopContract {

  /**
   * The authority is read from a system property keyed by this interface's full class name; when
   * unset, Java string concatenation puts "null" into the URI.
   */
  public static final String authority = System.getProperty(
    RunStopContract.class.getName()
    );

  public static final Uri contentUri = Uri.parse(
    "content://" + authority + "/torsalia");

}
