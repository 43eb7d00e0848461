/*
 * Reads battery and screen state from the sticky battery broadcast, passing a null receiver so
 * that nothing stays registered.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;

import com.google.android.gms.common.util.PlatformVersion;

public final class BatteryUtils {
	private static final IntentFilter batteryFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
	private static float cachedLevel = Float.NaN;
	private static long lastLevelTime;

	@TargetApi(20)
	public static int getPowerState(Context context) {
		if (context == null || context.getApplicationContext() == null) {
			return -1;
		}
		Intent registerReceiver = context.getApplicationContext().registerReceiver(null, batteryFilter);
		// The result is a bit set: 1 when the plugged extra masked with 7 is nonzero, plus 2 when
		// the device is interactive or the screen is on, so plugged with the screen on gives 3.
		int isBatteryPlugged = ((registerReceiver == null ? 0 : registerReceiver.getIntExtra("plugged", 0)) & 7) != 0 ? 1 : 0;
		PowerManager powerManager = (PowerManager) context.getSystemService("power");
		if (powerManager == null) {
			return -1;
		}
		return isBatteryPlugged | ((PlatformVersion.isAtLeastKitKatWatch() ? powerManager.isInteractive() : powerManager.isScreenOn()) ? 2 : 0);
	}

	public static synchronized float getBatteryLevel(Context context){
		float level;
		// The level is cached for 60000 ms, and a NaN cache is always refreshed; a level of 50 on
		// a scale of 100 gives 0.5.
		if(SystemClock.elapsedRealtime() - lastLevelTime < 60000 && !Float.isNaN(cachedLevel)){
			level = cachedLevel;
		}else{
			Intent intent = context.getApplicationContext().registerReceiver(null, batteryFilter);
			if(intent != null)
				cachedLevel = intent.getIntExtra("level", -1) / ((float)intent.getIntExtra("scale", -1));
			lastLevelTime = SystemClock.elapsedRealtime();
			level = cachedLevel;
		}
		return level;
	}
}
