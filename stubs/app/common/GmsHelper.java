/*
 * Stand-in for Google Play services on the device (the availability check of
 * GooglePlayServicesUtilLight). The host has no Play services app, so the check answers
 * "available" (0); a test may set another ConnectionResult code with setStatus to take the
 * splash screen's error path. Error texts and recoverability come from the real library.
 */
package app.common;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

public class GmsHelper {
    static final int GMS_VERSION_CODE = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    private static int status = 0;

    public static void setStatus(int connectionResult) {
        status = connectionResult;
    }

    /**
     * Ignores context and minVersion and returns the code set by setStatus whatever version is
     * asked for, with no check of the device.
     */
    static int resolveVersion(Context context, int minVersion) {
        return status;
    }

    static boolean isDisabled(Context context, int status) {
        return false;
    }

    static String errorString(int errorCode) {
        return GooglePlayServicesUtilLight.getErrorString(errorCode);
    }

    static boolean isRecoverable(int errorCode) {
        return GooglePlayServicesUtilLight.isUserRecoverableError(errorCode);
    }
}
