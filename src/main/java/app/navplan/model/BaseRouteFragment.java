/*
 * Draws the chosen route of the host's DirectionsTask on the map. onAttach takes the host,
 * onViewCreated picks the route named by the "planIndex" argument, and selectPlan can switch it
 * later. drawRoute is called from there and from onMapReady, and it returns until both the map and
 * a route exist, so whichever arrives last does the drawing. Subclasses supply the two end icons
 * and the views that become ride markers.
 */
package app.navplan.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

import app.map.BaseMapFragment;
import app.smart.DirectionsTask;
import maps.CameraUpdateFactory;
import maps.GoogleMap;
import maps.parcel.BitmapDescriptorFactory;

/**
 * Shows one planned route ("planIndex") on the map: the two end points, the line of every step in
 * its transit colour and a line-number marker where each ride starts.
 */
public abstract class BaseRouteFragment extends BaseMapFragment {

    protected NavPlanner.Host planner;
    protected DirectionsTask.Route selectedRoute;

    protected abstract BitmapDescriptor createPointAMarker();

    protected abstract BitmapDescriptor createPointBMarker();

    protected abstract View createMarkerView(DirectionsTask.TransitMode travelMode, String text);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement NavPlanner.Host.
        planner = (NavPlanner.Host) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bundle.getInt yields 0 when the key is missing, so without the argument route 0 is
        // selected.
        selectPlan(getArguments().getInt("planIndex"));
    }

    @Override
    public void onMapReady(GoogleMap map) {
        super.onMapReady(map);
        drawRoute();
    }

    public void selectPlan(int planId) {
        selectedRoute = planner.getResults().getRoute(planId);
        drawRoute();
    }

    private void drawRoute() {
        if (map == null || selectedRoute == null)
            return;
        // Removes the previous route's lines and markers, so switching plans never stacks two
        // routes on the map.
        map.clear();
        // Collects every end point and every polyline point so the camera can fit the whole route.
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        addEndMarker(selectedRoute.origin.location, createPointAMarker(), bounds);
        addEndMarker(selectedRoute.destination.location, createPointBMarker(), bounds);
        for (DirectionsTask.Step step : selectedRoute.steps) {
            for (List<LatLng> line : step.polylines) {
                map.addPolyline(new PolylineOptions().addAll(line).color(step.mode.getColor()));
                for (LatLng point : line)
                    bounds.include(point);
            }
            // Walking steps get no marker, and a ride without a location is skipped.
            if (step.mode != DirectionsTask.TransitMode.walking && step.location != null) {
                map.addMarker(new MarkerOptions().position(toLatLng(step.location))
                        .icon(toIcon(createMarkerView(step.mode, step.lineNumber))));
            }
        }
        // Both end points are always included, so build() never sees an empty builder; 50 is the
        // margin kept around them.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
    }

    private void addEndMarker(Location location, BitmapDescriptor icon, LatLngBounds.Builder bounds) {
        LatLng position = toLatLng(location);
        map.addMarker(new MarkerOptions().position(position).icon(icon));
        bounds.include(position);
    }

    private static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    private static BitmapDescriptor toIcon(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED lets the view take its natural size. The layout call must follow before
        // draw, or the view has no bounds to draw into.
        view.measure(unspecified, unspecified);
        // At least 1 by 1, because Bitmap.createBitmap rejects a zero width or height.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
