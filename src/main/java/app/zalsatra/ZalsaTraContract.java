package app.zalsatra;

import android.net.Uri;

/**
 * idotablazatra vonatkozo aduatengelyek
 */
public interface ZalsaTraContract {
    /**
     * azonosito
     */
    final String AUTHORITY = System.getProperty(ZalsaTraContract.class.getName());
    /**
     * az adatforras azonosito, a fogado illeszkedjen
     */
    final Uri CONTENT_URI = Uri.parse(new StringBuilder("content://").append(AUTHORITY).append("/zalsatra").toString());
}
