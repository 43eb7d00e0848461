/*
 * Process-wide singleton that checks whether Google Play services can be used and turns error
 * codes into resolution intents, pending intents, message strings and a simple dialog.
 * Availability, message text and recoverability are delegated to GmsHelper. Intent building picks
 * a zzg call by error code, and the pending-intent and dialog helpers build on
 * getErrorResolutionIntent, returning null or false when a code has no intent.
 */
package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.common.util.DeviceProperties;
import com.google.android.gms.common.wrappers.Wrappers;

public class GoogleApiAvailability {
    public static final int gmsVersionCode = GmsHelper.GMS_VERSION_CODE;
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a tag of the form gcore_<gmsVersionCode>-<source>-<package>-<versionCode>; the dashes
     * are always appended, so an empty source or a null context leaves empty segments, and a
     * failed package lookup just leaves out the trailing version code.
     */
    private static String buildLogTag(Context context, String source) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("gcore_");
        stringBuilder.append(gmsVersionCode);
        stringBuilder.append("-");
        if (!TextUtils.isEmpty(source)) {
            stringBuilder.append(source);
        }
        stringBuilder.append("-");
        if (context != null) {
            stringBuilder.append(context.getPackageName());
        }
        stringBuilder.append("-");
        if (context != null) {
            String packageName = context.getPackageName();
            try {
                stringBuilder.append(Wrappers.packageManager(context).getPackageInfo(packageName, 0).versionCode);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return stringBuilder.toString();
    }

    public Intent getErrorResolutionIntent(Context context, int errorCode, String source) {
        // Codes 1 and 2 get an intent carrying the log tag, or zzg.zzs when
        // DeviceProperties.isWearableWithoutPlayStore holds; code 3 gets the zzg.zzg intent; every
        // other code yields null.
        if (errorCode != 1 && errorCode != 2) {
            return errorCode != 3 ? null : zzg.zzg("com.google.android.gms");
        } else if (context == null || !DeviceProperties.isWearableWithoutPlayStore(context)) {
            return zzg.zza("com.google.android.gms", buildLogTag(context, source));
        } else {
            return zzg.zzs();
        }
    }

    public PendingIntent getErrorResolutionPendingIntent(Context context, int errorCode, int requestCode) {
        return getErrorPendingIntent(context, errorCode, requestCode, null);
    }

    public PendingIntent getErrorPendingIntent(Context context, int errorCode, int requestCode, String source) {
        Intent errorResolutionIntent = getErrorResolutionIntent(context, errorCode, source);
        if (errorResolutionIntent == null) {
            return null;
        }
        // The request code is part of the pending intent's identity, so different request codes
        // give distinct pending intents for the same resolution intent.
        return PendingIntent.getActivity(context, requestCode, errorResolutionIntent, 134217728);
    }

    public String getErrorString(int errorCode) {
        return GmsHelper.errorString(errorCode);
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return checkGooglePlayServices(context, gmsVersionCode);
    }

    public int checkGooglePlayServices(Context context, int minVersion) {
        int resolveVersion = GmsHelper.resolveVersion(context, minVersion);
        // The code from resolveVersion is returned unchanged unless isDisabled reports that state
        // as disabled, in which case 18 is returned instead.
        return GmsHelper.isDisabled(context, resolveVersion) ? 18 : resolveVersion;
    }

    public boolean isUserRecoverableError(int errorCode) {
        return GmsHelper.isRecoverable(errorCode);
    }

    /**
     * Shows the error; its button starts the resolution for the given request code.
     */
    public boolean showErrorDialog(final Activity activity, int errorCode, final int requestCode) {
        // Source "d" goes into the log tag, and a code with no resolution intent shows no dialog
        // and returns false.
        final Intent intent = getErrorResolutionIntent(activity, errorCode, "d");
        if (intent == null) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(getErrorString(errorCode))
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> activity.startActivityForResult(intent, requestCode))
                .show();
        return true;
    }
}
