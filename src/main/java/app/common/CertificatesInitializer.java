/*
 * Records the application context once; because init is synchronized on the class, concurrent
 * first calls set it only once.
 */
package app.common;

import android.content.Context;
import android.util.Log;

import javax.annotation.CheckReturnValue;

@CheckReturnValue
final class CertificatesInitializer {
    private static final Object lock = new Object();
    private static Context appContext;

    static synchronized void init(Context context) {
        if (appContext == null) {
            // A null context leaves the field unset, so a later call can still initialize it.
            if (context != null) {
                appContext = context.getApplicationContext();
            }
        } else {
            Log.w("GoogleCertificates", "GoogleCertificates has been initialized already");
        }
    }
}
