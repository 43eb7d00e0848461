/*
 * Shows a loading screen that first checks service availability and then fills the system
 * properties with map bitmaps, drawables, colours and strings before LoadingActivity's loading
 * starts. When onReady fires, it hands off to MainActivity. onCreate runs checkPlayServices. A
 * recoverable error shows a dialog, and its result returns through onActivityResult under request
 * code 1972, which reruns the check. An unrecoverable error shows a toast and kills the process.
 */
package com.melvaro.mvk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.main.LoadingActivity;
import app.main.MainApplication;

import app.map.MarkerUtils;

import app.common.GoogleApiAvailability;

import java.util.Properties;

import android.support.v4.content.ContextCompat;

public class SplashScreen extends LoadingActivity {
    final int initialState = 1;

    @Override
    protected void onReady() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing after the start removes the splash from the back stack, so Back from
        // MainActivity does not return here.
        finish();
    }


    @Override
    protected String getExitMessage() {
        return getResources().getString(R.string.dl_dlg_message);
    }

    @Override
    protected String getProgressTitle() {
        return getResources().getString(R.string.splash_check_title);
    }

    @Override
    protected String getProgressMessage(int state) {
        // States 0 and 1 share the version-check text; any state outside 0 to 3 leaves txt null,
        // and the caller receives null.
        String txt = null;
        switch (state) {
            case 0:
            case 1:
                txt = getResources().getString(R.string.splash_check_version);
                break;

            case 2:
                txt = getResources().getString(R.string.splash_download_changes);
                break;

            case 3:
                txt = getResources().getString(R.string.splash_install_changes);
                break;
        }
        return txt;
    }

    @Override
    protected String getProgressHeader() {
        return getResources().getString(R.string.splash_db_init);
    }

    protected boolean checkPlayServices() {
        GoogleApiAvailability psa=GoogleApiAvailability.getInstance();
        int code=psa.isGooglePlayServicesAvailable(this);

        // Only code 0 proceeds. setupProperties runs before startLoading so the properties are in
        // place when loading begins.
        if (code == 0) {
            this.setupProperties();
            startLoading();
            return true;
        }
        else {
            // This value must match the case label in onActivityResult; changing one without the
            // other would stop the recheck after the dialog closes.
            final int REQUEST_CODE = 1972;
            String dialogTitle=GoogleApiAvailability.getInstance().getErrorString(code);

            if(psa.isUserRecoverableError(code))
                psa.showErrorDialog(this, code, REQUEST_CODE);
            else {
                Toast.makeText(this, dialogTitle,Toast.LENGTH_LONG).show();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        // Every path returns true, so the result does not tell the caller whether loading was
        // started.
        return true;
    }

    protected void setupProperties(){
        // An exception from map initialisation or any resource lookup lands in the catch, which
        // only shows a toast. Entries put before the failure remain, later ones are missing, and
        // checkPlayServices still calls startLoading afterwards.
        try {
            maps.MapsInitializer.initialize(this);
            Properties p = System.getProperties();

            Context eContext = MainApplication.getAppContext();
            // Two keys get the same resource. The MarkerUtils entries hold map icons, while the
            // ContextCompat entries hold Drawable objects, so readers must cast to the matching
            // type.
            p.put("current-place-bitmap", MarkerUtils.iconFromResource(eContext, R.drawable.poi_current_location));
            p.put("current-temporay-place-bitmap", MarkerUtils.iconFromResource(eContext, R.drawable.poi_current_location));
            p.put("current-place-drawable",
                    ContextCompat.getDrawable(eContext,R.drawable.poi_current_location));
            p.put("direction-pont_a-icon",
                        ContextCompat.getDrawable(eContext, R.drawable.route_from_only));
            p.put("direction-to-icon",
                    ContextCompat.getDrawable(eContext, R.drawable.route_to_only));
            p.put("direction-round-icon",
                    ContextCompat.getDrawable(eContext, R.drawable.route_circle));
            p.put("direction-pont_from_to-icon",
                    ContextCompat.getDrawable(eContext, R.drawable.route_from));
            p.put("direction-pont_to_from-icon",
                    ContextCompat.getDrawable(eContext, R.drawable.route_to));

            p.put("bus-map-selected-bitmap", MarkerUtils.iconFromResource(eContext, R.drawable.poi_bus_background));
            p.put("bus-map-bitmap", MarkerUtils.iconFromResource(eContext, R.drawable.poi_bus_not_active_background));
            p.put("bus-map-direction-bitmap", MarkerUtils.iconFromResource(eContext, R.drawable.map_on_vehicle_arrow));
            // getColor returns a packed ARGB int, stored boxed as an Integer; the plain bus-color
            // key reuses the even colour.
            p.put("bus-color", eContext.getResources().getColor(R.color.line_type_bus_even));
            p.put("bus-color-even", eContext.getResources().getColor(R.color.line_type_bus_even));
            p.put("bus-color-odd", eContext.getResources().getColor(R.color.line_type_bus_odd));
            p.put("bus-action-bar-icon",
                    ContextCompat.getDrawable(this,R.drawable.top_bus));
            p.put("bus-drawable",
                    ContextCompat.getDrawable(this,R.drawable.table_bus));

            // Trolley entries reuse the bus resources, so changing a bus icon or colour changes
            // trolleys too. The one difference is that trolley-drawable uses top_bus where
            // bus-drawable uses table_bus.
            p.put("trolley-map-selected-bitmap", MarkerUtils.iconFromResource(eContext, R.drawable.poi_bus_background));
            p.put("trolley-map-bitmap", MarkerUtils.iconFromResource(eContext, R.drawable.poi_bus_not_active_background));
            p.put("trolley-map-direction-bitmap", MarkerUtils.iconFromResource(eContext, R.drawable.map_on_vehicle_arrow));
            p.put("trolley-color", eContext.getResources().getColor(R.color.line_type_bus_even));
            p.put("trolley-color-even", eContext.getResources().getColor(R.color.line_type_bus_even));
            p.put("trolley-color-odd", eContext.getResources().getColor(R.color.line_type_bus_odd));
            p.put("trolley-action-bar-icon",
                    ContextCompat.getDrawable(this,R.drawable.top_bus));
            p.put("trolley-drawable",
                    ContextCompat.getDrawable(this,R.drawable.top_bus));

            p.put("tram-map-selected-bitmap", MarkerUtils.iconFromResource(eContext, R.drawable.poi_tram_background));
            p.put("tram-map-bitmap", MarkerUtils.iconFromResource(eContext, R.drawable.poi_tram_not_active_background));
            p.put("tram-map-direction-bitmap", MarkerUtils.iconFromResource(eContext, R.drawable.map_on_vehicle_arrow));
            p.put("tram-color", eContext.getResources().getColor(R.color.line_type_tram_even));
            p.put("tram-color-even", eContext.getResources().getColor(R.color.line_type_tram_even));
            p.put("tram-color-odd", eContext.getResources().getColor(R.color.line_type_tram_odd));
            p.put("tram-action-bar-icon",
                    ContextCompat.getDrawable(this,R.drawable.top_tram));
            p.put("tram-drawable",
                    ContextCompat.getDrawable(this,R.drawable.top_tram));

            p.put("walking-color", eContext.getResources().getColor(R.color.line_type_walking));

            p.put("current-temporay-place-marker-title", eContext.getResources().getString(R.string.near_places));
            p.put("current-temporay-place-marker-snippet", eContext.getResources().getString(R.string.near_places_snippet));

            p.put("map-station-icon", MarkerUtils.iconFromResource(eContext, R.drawable.station));
            p.put("map-station-middle-icon", MarkerUtils.iconFromResource(eContext, R.drawable.station));
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.splash_no_google_play_installed),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // resultCode is ignored; the check simply runs again, and may start loading, show the
            // dialog again or end with the toast.
            case 1972: {
                checkPlayServices();
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        // The check runs on every onCreate, including when the activity is recreated, and the
        // splash layout is set before any dialog or toast appears.
        checkPlayServices();
    }
}
