/*
 * Checks the About screen's map under Robolectric. openAbout builds the activity through its full
 * lifecycle and returns the map fragment, and the tests inspect its renderer for markers, camera
 * and visibility. The offline test changes the shadowed connectivity and pushes it into
 * MainApplication before calling openAbout, so that state is already in place when the activity is
 * created.
 */
package com.melvaro.mvk.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.melvaro.mvk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.main.MainApplication;
import stubs.maps.RendererMap;
import stubs.maps.SupportMapFragment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Opens About the way the settings screen does. */
    private static SupportMapFragment openAbout() {
        Intent intent = new Intent().setClass(MainApplication.getAppContext(), AboutActivity.class);
        // setup() runs create, start and resume, so the map fragment has its view and renderer by
        // the time it is looked up by id.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        return (SupportMapFragment) about.getSupportFragmentManager().findFragmentById(R.id.about_map);
    }

    @Test
    public void showsTheMarkerZoomedIn() {
        RendererMap map = openAbout().getRenderer();

        List<RendererMap.Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        LatLng at = markers.get(0).getPosition();
        // A tolerance of 1e-9 degrees leaves room only for floating-point error, not for a shifted
        // marker.
        assertEquals(46.075021, at.latitude, 1e-9);
        assertEquals(18.213403, at.longitude, 1e-9);
        CameraPosition camera = map.getCameraPosition();
        // The camera must be centred on the marker itself, and the zoom is compared with no
        // tolerance.
        assertEquals(at, camera.target);
        assertEquals(17, camera.zoom, 0);
    }

    @Test
    public void offlineHidesTheMap() {
        Context app = MainApplication.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the Wi-Fi and the mobile network info leaves the shadow with no
        // connection; updateNetworkState then makes MainApplication take up that state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MainApplication.updateNetworkState(app);

        SupportMapFragment mapFragment = openAbout();

        assertEquals(View.GONE, mapFragment.getView().getVisibility());
        // Hidden and empty: offline, the screen neither shows the map nor adds the marker to it.
        assertEquals(0, mapFragment.getRenderer().getMarkers().size());
    }
}
