/*
 * Tests the app's start, covering the path from the launcher to the main screen, the permission
 * request, the GmsHelper status and database status checks, toolbar and back handling, and
 * location updates. restore runs after every test and puts back status 0 and db.create.mode 1,
 * which some tests change to force the error paths.
 */
package com.melvaro.mvk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.common.GmsHelper;
import app.common.GoogleApiAvailability;
import app.location.LocationListener;
import app.main.MainApplication;
import app.main.VehicleType;
import app.poi.PoiType;
import placetype.PlaceType;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @After
    public void restore() {
        // Both values are process-wide, so without this a failure path set by one test would carry
        // over into later ones.
        GmsHelper.setStatus(0);
        System.getProperties().put("db.create.mode", 1);
    }

    @Test
    public void launcherOpensTheDatabaseAndReachesTheMainScreen() {
        MainActivity main = AppLauncher.launch();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertTrue(MainApplication.getDbListener().valid);
        assertFalse(PoiType.getTypes().isEmpty());
        assertFalse(PlaceType.getPlaceTypes().isEmpty());
        assertEquals(main.getResources().getColor(R.color.line_type_tram_odd), VehicleType.Tram.getOddRowColor());
        assertTrue(VehicleType.Bus.getInactiveIcon() != null);
        // The start stores this icon in the system properties, so its presence shows that start-up
        // ran that step.
        assertTrue(System.getProperties().get("map-station-middle-icon") != null);
    }

    @Test
    public void withoutPermissionsTheSplashAsksForThemThenOpensTheMainScreen() {
        AppLauncher.prepareDevice();
        // prepareDevice granted the permissions, and denying them again makes the splash ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AppLauncher.PERMISSIONS);
        SplashScreen splash = AppLauncher.awaitLoad(Robolectric.buildActivity(SplashScreen.class).setup().get());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // All four permissions are asked for in one request.
        assertEquals(AppLauncher.PERMISSIONS.length, request.requestedPermissions.length);
        assertFalse(splash.isFinishing());

        // Clearing drops any intent queued earlier, so the next one read is the one the result
        // started.
        shadowOf(splash).clearNextStartedActivities();
        // new int[4] holds four zeros, and 0 is PERMISSION_GRANTED, so this answers as if all four
        // were allowed.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[4]);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void toolbarTapOnAChildScreenGoesHomeAndBackAtHomeEnds() {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.main_time_table).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tb_other).getVisibility());

        // A toolbar tap on a child screen pops back home, leaving one back stack entry with
        // MainFragment shown.
        main.getToolbar().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tb_main).getVisibility());

        // At home, back finishes the activity instead of popping.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void recoverablePlayServicesErrorAsksForTheFixAndChecksAgain() {
        AppLauncher.prepareDevice();
        // With status 2, the splash shows a dialog with that status's error string instead of
        // loading.
        GmsHelper.setStatus(2);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(GoogleApiAvailability.getInstance().getErrorString(2),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts an activity for result, which must use request code 1972.
        ShadowActivity.IntentForResult fix = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(1972, fix.requestCode);

        // The status is set back to 0 before the result arrives, so the check made on the result
        // passes and the load starts with its ProgressDialog.
        GmsHelper.setStatus(0);
        shadowOf(splash).receiveResult(fix.intent, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(AppLauncher.awaitLoad(splash).isFinishing());
    }

    @Test
    public void unrecoverablePlayServicesErrorToastsAndEnds() {
        // With status 16, the splash shows the error as a toast and kills its own process.
        GmsHelper.setStatus(16);
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(GoogleApiAvailability.getInstance().getErrorString(16), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void databaseStatusOtherThanZeroShowsTheStatusAndTheExitDialog() {
        // db.create.mode 0 makes the load end with status 1, which shows a toast and the exit
        // dialog and starts no next activity.
        System.getProperties().put("db.create.mode", 0);
        SplashScreen splash = AppLauncher.startSplash();
        assertEquals(splash.getString(R.string.dl_status_message, 1), ShadowToast.getTextOfLatestToast());
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.dl_dlg_message), shadowOf(exit).getMessage().toString());
        assertEquals(splash.getString(R.string.dl_dlg_ok), exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void locationListenersHearOfMovesOfAtLeastTheRefreshDistance() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // MainApplication keeps location state in statics, so it is cleared before the listener is
        // added.
        MainApplication.resetLocation();
        List<Location> heard = new ArrayList<>();
        List<Boolean> active = new ArrayList<>();
        MainApplication.addLocationCallback(new LocationListener() {
            public void onLocationChanged(Location location) {
                heard.add(location);
            }

            public void onActiveChanged(boolean isActive) {
                active.add(isActive);
            }
        });
        assertTrue(MainApplication.isLocationTracking());

        Location here = AppLauncher.location();
        // Three fixes arrive, then at 20 m and at 100 m north; only two are heard, so the 20 m
        // move falls below the refresh distance while the 100 m one passes.
        shadowOf(lm).simulateLocation(here);
        shadowOf(lm).simulateLocation(north(here, 20));
        shadowOf(lm).simulateLocation(north(here, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        assertEquals(100, heard.get(1).distanceTo(here), 1);
        assertTrue(MainApplication.isLocationReady());

        // Switching GPS off ends tracking, and the listener's last activity callback reports
        // false.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainApplication.isLocationTracking());
        assertEquals(Boolean.FALSE, active.get(active.size() - 1));
    }

    private static Location north(Location from, double metres) {
        Location l = new Location(from);
        // Dividing by 111 195 turns metres into degrees of latitude, so 100 m adds about 0.0009
        // degrees; the time is one second later so each fix is newer than the last.
        l.setLatitude(from.getLatitude() + metres / 111_195.0);
        l.setTime(from.getTime() + 1000);
        return l;
    }
}
