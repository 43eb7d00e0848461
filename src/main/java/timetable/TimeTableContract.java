/*
 * Content provider contract whose authority is read from a system property keyed by this
 * interface's class name.
 */
package timetable;

import android.net.Uri;

public abstract interface TimeTableContract
{
  public static final String AUTHORITY = System.getProperty(TimeTableContract.class.getName());
  public static final Uri CONTENT_URI = Uri.parse("content://" + TimeTableContract.AUTHORITY + "/timetable");
}
