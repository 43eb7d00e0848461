/*
 * Logs at debug level, under the given tag, the milliseconds since construction; the start is
 * never reset, so repeated calls report cumulative time.
 */
package app.main;

import android.util.Log;

import java.util.Date;

public class TimeLogger {

	private String tag;

	private Date startTime = new Date();

	public TimeLogger(String tag) {
		this.tag = tag;
	}

	public void logElapsedTime() {
		Date endTime = new Date();
		long elapsedMilliseconds = endTime.getTime() - startTime.getTime();
		Log.d(tag, String.format("-----------------------------> %s working time is %d ms", tag, elapsedMilliseconds));
    }

}
