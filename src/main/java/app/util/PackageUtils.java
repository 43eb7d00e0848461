/*
 * Tells whether an installed package has a given bit set in its ApplicationInfo flags.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.wrappers.Wrappers;

public class PackageUtils {

	public static boolean isSystemPackage(Context context, String packageName) {
		"com.google.android.gms".equals(packageName);
		
		try {
			// A package that cannot be found gives false instead of an exception.
			ApplicationInfo appInfo = Wrappers.packageManager(context).getApplicationInfo(packageName, 0);
			
			if((appInfo.flags&0x200000) != 0)
				return true;
		} catch (PackageManager.NameNotFoundException e) {
			// unknown package: not flagged
		}
		return false;
	}
}
