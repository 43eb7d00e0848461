/*
 * Base map screen for picking one place. Typed queries start an AddressSearchTask and map taps
 * start a ReverseGeocodeTask; both report back through the GeocodeCallback methods, which this
 * class does not implement itself. selectPlace copies a chosen place into searchTarget and then
 * lets the subclass's updateSelection react. showMarker keeps a single marker and centers on it,
 * and PlaceAdapter delegates each result row to createItemView.
 */
package app.navplan.model;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SearchView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Set;

import app.main.MainApplication;
import app.map.BaseMapFragment;
import maps.CameraUpdateFactory;
import maps.parcel.MapMarker;

public abstract class MapBaseFragment extends BaseMapFragment implements SearchView.OnQueryTextListener, GeocodeTask.GeocodeCallback
{
    protected boolean isPointA;
    protected NavPlanner.Host host;
    protected NavSettings.Endpoint searchTarget;
    protected BitmapDescriptor markerIcon;

    protected abstract void updateSelection();

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Each non-empty change starts a separate search capped at 15 results. Earlier searches
        // are not cancelled here, so each one that finishes calls onGeocoded.
        if (newText != null && !newText.isEmpty()) {
            AddressSearchTask task = new AddressSearchTask(getActivity(), this, 15);
            task.execute(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Unlike text changes, a submitted query is searched even when empty; returning true marks
        // the event handled.
        AddressSearchTask task = new AddressSearchTask(getActivity(), this, 15);
        task.execute(query);
        return true;
    }

    @Override
    public void applyUiControls(Set<MapControl> controls) {
        // Zoom controls are removed from the set before the base class applies it. Scroll gestures
        // are then switched off, and the camera starts on the last known device location at zoom
        // 13.
        controls.remove(MapControl.ZoomControls);
        super.applyUiControls(controls);
        setMarkerClickListener(true);
        map.getUiSettings().setScrollGesturesEnabled(false);
        ensureCurrentMarker();
        Location l = MainApplication.getLocationManager().getLastKnownLocation();
        LatLng center = new LatLng(l.getLatitude(), l.getLongitude());
        moveCamera(center, 13);
    }

    @Override
    public void onMapClick(LatLng latLng)
    {
        if (latLng == null) return;
        Location mapCenter = new Location("gprov");
        mapCenter.setLatitude(latLng.latitude);
        mapCenter.setLongitude(latLng.longitude);

        // Requests 15 results, but ReverseGeocodeTask keeps only the first.
        ReverseGeocodeTask geoTask = new ReverseGeocodeTask(getActivity(), this, 15);
        geoTask.execute(mapCenter);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The hosting activity must implement NavPlanner.Host, or attaching throws
        // ClassCastException.
        host = (NavPlanner.Host) activity;
    }

    public void restartMap()
    {
        resetView();
    }

    protected abstract View createItemView(GeocodeTask.Place item, View convertView, ViewGroup parent, int layoutId);

    public static class PlaceAdapter extends ArrayAdapter<GeocodeTask.Place>
    {
        private MapBaseFragment host;
        private int layoutRes;

        /**
         * convertView is passed through so createItemView can reuse a recycled row.
         */
        public PlaceAdapter(Context context, MapBaseFragment host, int resource, List<GeocodeTask.Place> items)
        {
            super(context, resource, items);
            layoutRes = resource;
            this.host = host;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Get the data item for this position
            GeocodeTask.Place place = getItem(position);
            return host.createItemView(place, convertView, parent, layoutRes);
        }
    }

    /**
     * Created by the first showMarker call and reused afterwards, so this fragment keeps one
     * marker.
     */
    private MapMarker marker;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        autoZoom = true;
        acceptTaps = false;
    }

    /**
     * A null location leaves the marker and camera untouched. icon only applies when the marker is
     * first created; later calls move the marker and retitle it. The camera then jumps to zoom 17
     * on it without animation.
     */
    protected void showMarker(Location location, String text, BitmapDescriptor icon)
    {
        if (location == null) return;
        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(center).icon(icon).title(text));
        } else {
            marker.setPosition(center);
            marker.setTitle(text);
        }

        CameraPosition cameraPosition = new CameraPosition.Builder().target(marker.getPosition()).zoom(17.0f).build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


    /**
     * searchTarget must already point at the endpoint being edited. The place's label becomes its
     * name, and its location is stored as given.
     */
    public void selectPlace(GeocodeTask.Place place)
    {
        if (place == null) return;
        searchTarget.name = place.toString();
        searchTarget.location = place.getLocation();
        updateSelection();
    }
}
