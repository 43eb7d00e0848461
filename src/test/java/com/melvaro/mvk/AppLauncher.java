/*
 * Drives the app from launch to the main screen under Robolectric. prepareDevice grants the
 * permissions and sets a GPS fix, then startSplash builds SplashScreen from a launcher intent.
 * awaitLoad idles the main looper until the load has ended, and launch builds MainActivity from
 * the intent the splash started. await and network let tests wait on background work and switch
 * connectivity, each idling the main looper so that posted work runs before the caller asserts.
 */
package com.melvaro.mvk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/**
 * Starts the app the way the launcher does (TestMVKApp has started the stand-ins): SplashScreen
 * with the runtime permissions granted, the database load run to its end, then the activity the
 * splash started. Other tests use it to reach their screens from the main screen.
 */
public final class AppLauncher {
    /**
     * The point of the device's fix; ProvidersTest searches around the same point.
     */
    public static final double LATITUDE = 48.10374, LONGITUDE = 20.77815;
    /** The runtime permissions the splash screen asks for. */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    private AppLauncher() {
    }

    /**
     * Launches SplashScreen and waits until its load has ended: it has finished (and started the
     * next activity) or shows its error.
     */
    public static SplashScreen startSplash() {
        Context app = prepareDevice();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashScreen.class);
        // setup runs create, start and resume, so the load has already begun when awaitLoad starts
        // looping.
        return awaitLoad(Robolectric.buildActivity(SplashScreen.class, launcher).setup().get());
    }

    /**
     * Grants the runtime permissions the splash asks for and puts the device in the district.
     */
    public static Context prepareDevice() {
        Context app = RuntimeEnvironment.getApplication();
        // Granting before the activity is built keeps the splash from requesting the permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A last known fix lets code that reads the location get one at once, before any update
        // arrives.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location());
        return app;
    }

    /**
     * Runs the main looper until the splash screen's database load has ended.
     */
    public static SplashScreen awaitLoad(SplashScreen splash) {
        // The load runs on other threads, so the loop idles the looper and sleeps 10 ms between
        // checks for at most 60 s; unlike await, it does not fail on timeout but returns the
        // splash as it stands.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // The load counts as ended once the splash finishes, or once the latest dialog is no
            // longer a showing ProgressDialog, for example after an error dialog replaced it.
            if (splash.isFinishing() || !(d instanceof ProgressDialog && d.isShowing()))
                break;
            sleep(10);
        }
        // One more idle runs whatever the load posted last, such as starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Launches the app up to the main screen.
     */
    public static MainActivity launch() {
        SplashScreen splash = startSplash();
        // getNextStartedActivity takes the intent off the queue, so it can be read only once.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null)
            throw new AssertionError("the splash screen started nothing");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * A fix at the district centre, as the device reports it.
     */
    public static Location location() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(LATITUDE);
        l.setLongitude(LONGITUDE);
        l.setAccuracy(10);
        // The fix is stamped with the current time so it is fresh when read.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Runs the main looper until the condition holds (the work of other threads posts back to
     * it); fails after 20 s.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        // The do-while checks the condition at least once, even when the deadline has already
        // passed.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /**
     * Switches wifi (the only network) on or off and tells the app the way the system does.
     */
    public static void network(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing mobile leaves wifi as the only network, so its state alone decides whether the
        // app sees a connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Receivers react only to the broadcast; changing the network info alone changes nothing
        // the app is listening for.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller's thread stays marked; the waiting
            // loops simply continue.
            Thread.currentThread().interrupt();
        }
    }
}
