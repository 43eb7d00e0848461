/*
 * Wraps a Context so that permission checks and package lookups go through one object; each method
 * forwards straight to the Context or its PackageManager.
 */
package app.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PermissionChecker {
    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED; outside an incoming IPC call
     * it checks this app's own process.
     */
    public int checkCallingPermission(String name) {
        return context.checkCallingOrSelfPermission(name);
    }

    public int checkPackagePermission(String permission, String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getAppInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName,
                flags);
    }

    /**
     * Looks up the ApplicationInfo with flags 0 and returns its label; an unknown package throws
     * NameNotFoundException.
     */
    public CharSequence getAppLabel(String packageName)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(
                context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo getPackageInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }
}
