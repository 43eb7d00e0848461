package app.runningtime;

import android.net.Uri;

/**
 * idotablazatra vonatkozo aduatengelyek
 */
public interface RunningTimeContract {
    /**
     * azonosito
     */
    final String AUTHORITY = System.getProperty(RunningTimeContract.class.getName());
    /**
     * az adatforras azonosito, a fogado illeszkedjen
     */
    final Uri CONTENT_URI = Uri.parse(new StringBuilder("content://").append(AUTHORITY).append("/zalsatra").toString());
}
