/*
 * Shows the about screen with a close image that finishes the activity and a map fragment. When
 * the network is available the map loads asynchronously and onMapReady adds a marker at a fixed
 * position. Without a network the fragment's view is hidden and a message is logged instead, so
 * onMapReady runs only on the online path.
 */
package com.melvaro.mvk.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;

import maps.CameraUpdateFactory;
import maps.GoogleMap;
import maps.OnMapReadyCallback;

import app.main.MainApplication;
import stubs.maps.SupportMapFragment;

public class AboutActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * One fixed position serves as both the marker and the camera target.
     */
    private static final LatLng DEFAULT_LOCATION = new LatLng(46.075021, 18.213403);

    @Override
    public void onMapReady(GoogleMap googleMap) {

        googleMap.addMarker(new MarkerOptions().position(DEFAULT_LOCATION));
        // The camera is placed at zoom 17 on the marker first, then a 2000 ms zoom animation to
        // the same level runs with no completion callback.
        googleMap.setCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_LOCATION, 17));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(17), 2000, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.about);

        ImageView close = findViewById(R.id.about_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });

        // The cast assumes the about_map fragment in the layout is of this SupportMapFragment
        // type.
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager()
            .findFragmentById(R.id.about_map);
        if (MainApplication.isNetworkAvailable()) {
            mapFragment.getMapAsync(this);
        } else {
            mapFragment.getView().setVisibility(View.GONE);
            MVKApp.getInstance().logMessage(getResources().getString(R.string.pref_about));
        }
    }
}
