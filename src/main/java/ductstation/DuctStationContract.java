package ductstation;

import android.net.Uri;

/**
 *
 * Content provider address of the duct stations.
 *
 */
public interface DuctStationContract {

  /**
   * The authority is read from a system property keyed by this interface's full class name; when
   * unset, Java string concatenation puts "null" into the URI.
   */
  public static final String authority = System.getProperty(
    DuctStationContract.class.getName()
    );

  public static final Uri contentUri = Uri.parse(
    "content://" + authority + "/torsalia");

}
