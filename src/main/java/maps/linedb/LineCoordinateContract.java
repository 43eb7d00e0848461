package maps.linedb;

import android.net.Uri;

public abstract interface LineCoordinateContract
{
  // The content provider authority is supplied through a system property keyed by this interface's name.
  public static final String AUTHORITY = System.getProperty(LineCoordinateContract.class.getName());
  public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/linecoordinate");
}
