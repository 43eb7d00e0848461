/*
 * Builds a run's map screen in stages. onCreate reads the run and the station arguments and starts
 * loader 5, whose cursor becomes the line coordinates. The route is drawn once both the map and
 * the coordinates exist, either by onLoadFinished or by applyUiControls. Vehicle tracking
 * registers with VehiclePoller on resume, when map controls are applied, and when the fragment
 * returns to the top of the back stack. It unregisters on pause or when the fragment is covered.
 * Each poller update goes to applyVehicleUpdates, which moves or creates markers and sweeps out
 * any older than the current generation.
 */
package app.route.map;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.main.VehicleType;
import app.map.BaseMapFragment;
import app.map.PlaceItem;
import app.map.PlaceListener;
import app.model.Run;
import app.smart.LineVehicleTask;
import app.smart.VehicleListTask.VehicleInfo;
import app.smart.VehiclePoller;
import app.main.AppUtils;
import runstop.RunStop;
import maps.linedb.LineCoordinate;
import maps.linedb.LineCoordinateContract;
import maps.parcel.MapMarker;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melvaro.menetrend.core.sql.linecoordinate.LineCoordinateProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Map screen for one run. It draws the line's route from stored line coordinates and, while
 * tracking, keeps one marker pair per vehicle reported by VehiclePoller. Subclasses supply the
 * views, colors and stop list adapter.
 */
public abstract class RouteMapFragment extends BaseMapFragment implements LoaderManager.LoaderCallbacks<Cursor>,
                                                                         DrawerLayout.DrawerListener, VehiclePoller.Listener, PlaceListener.PlaceCallbacks {
    private static final String TAG = RouteMapFragment.class.getName();
    protected List<LineCoordinate> stops = Collections.emptyList();
    private Run run;
    private List<RunStop> stationList = Collections.emptyList();
    /**
     * Replaced by a CopyOnWriteArrayList in onCreate once a run is present. Its iterators walk a
     * snapshot, so removeStaleMarkers can delete entries inside its own loop.
     */
    private List<RouteMarker> markers = Collections.emptyList();
    protected VehicleType iconType;
    protected PlaceListener mapWrapper;
    protected NumberedStopAdapter adapter = null;
    /**
     * Bumped once per non-empty vehicle update. Markers still stamped with an older value are
     * removed at the end of that update.
     */
    protected int generation = 0;
    /**
     * Counts every vehicle position applied, across all updates.
     */
    protected int updateCount = 0;

    /**
     * Linear search by run id. It returns null when no marker has that id, and
     * applyVehiclePosition takes that as the cue to create one.
     */
    private RouteMarker findMarker(final int runId) {
        for (RouteMarker marker : markers) {
            if (marker.getRunId().intValue() == runId)
                return marker;
        }
        return null;
    }

    private void startLoader() {
        // Id 5 must match the id checked in onLoadFinished. initLoader reuses an existing loader
        // with that id rather than starting another one.
        getLoaderManager().initLoader(5, null, this);
    }

    private void onStopClick(final AdapterView parent, final View view,
                             final int position, final long id) {
        // Only the position is passed on; the other click arguments are unused.
        onStationSelected(position);
    }

    private void applyVehiclePosition(final VehicleInfo vehicle) {
        RouteMarker marker = findMarker(vehicle.getRouteId());
        updateCount++;
        if (marker == null) {
            final int runId = vehicle.getRouteId();
            // The new marker is keyed by the vehicle's run id, which findMarker later matches. It
            // is highlighted only when that id equals this fragment's run.
            marker = new RouteMarker(runId, iconType, runId == run.getId(), vehicle.getLatLng());
            markers.add(marker);
            marker.addToMap(map);
        }

        // Stamping the current generation keeps this marker out of the sweep in
        // removeStaleMarkers.
        marker.setGeneration(generation);
        marker.setPosition(vehicle.getLatLng());
        // A marker whose colored icon is already visible glides to its new spot over 3000 ms.
        // Otherwise the duration is 0, so the marker is placed directly.
        final int time = marker.getMarkerPair().getFirst().isVisible() ? 3000 : 0;
        updateMarkerPair(marker, vehicle.getLatLng(), time);
        setBearing(marker, vehicle.getAngle());
    }

    private void removeStaleMarkers() {
        // Removes each marker whose generation is behind the current one. Example: the generation
        // is 7 and vehicles A and B were stamped 7 this round; marker C still holds 6, so it
        // leaves the map and the list.
        for (RouteMarker marker : markers) {
            if (marker.getGeneration() < generation) {
                marker.remove();
                markers.remove(marker);
            }
        }
    }

    /**
     * Takes every marker pair off the map and out of the list. The generation count stays as it
     * is.
     */
    private void clearVehicleMarkers() {
        for (RouteMarker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * An angle of -1 means no heading, and the gray marker is left as it is. Any other angle shows
     * the gray marker, rotated by the angle plus 180 and wrapped below 360. For example, 270 gives
     * 90 and 90 gives 270.
     */
    private static void setBearing(final RouteMarker marker, final int angle) {
        if (angle == -1) {
            return;
        }
        final MapMarker grayMarker = marker.getMarkerPair().getSecond();
        if (!grayMarker.isVisible() && angle == -1) {
            return;
        }
        grayMarker.setVisible(true);

        grayMarker.setRotation((angle + 180) % 360);
    }

    private void startTracking() {
        // Vehicles are polled only for a run dated today.
        if (AppUtils.isSameDay(run.getDate())) {
            VehiclePoller.getInstance().register(this, run.getLineName(), run.getDirection());
        }
    }

    private void stopTracking() {
        VehiclePoller.getInstance().unregister(this);
    }

    /**
     * Both markers of the pair move to the same position over the same duration. Only the last
     * flag differs: true for the colored marker, false for the gray one.
     */
    private void updateMarkerPair(final RouteMarker marker, final LatLng position, final int duration) {
        final MapMarker coloredMarker = marker.getMarkerPair().getFirst();
        final MapMarker grayMarker = marker.getMarkerPair().getSecond();
        animateMarker(coloredMarker, position, duration, true);
        animateMarker(grayMarker, position, duration, false);
    }

    /**
     * Zooms to the stations, then joins the coordinates in loaded order into one polyline in the
     * line's color, 50 pixels wide at z-index 10. Fewer than two coordinates draw no line.
     */
    private void drawRoute() {
        if (stationList != null) {
            zoomToPlaces(stationList, false);
        }
        if (stops != null && stops.size() > 1) {
            final PolylineOptions options = new PolylineOptions();
            options.width(50.0f);
            options.zIndex(10.0f);
            options.color(getLineColor(run.getLineName()));
            for (int i = 0; i < stops.size(); i++) {
                options.add(stops.get(i).getLatLng());
            }

            map.addPolyline(options);
        }
    }

    protected void onStationSelected(final int position) {
        // Only even list positions select a stop. Odd positions and empty items return without
        // doing anything. The chosen stop's category id goes to the abstract overload.
        if (position % 2 != 0)
            return;
        final RunStop station = (RunStop) getListView().getItemAtPosition(position);
        if (station == null)
            return;
        onStationSelected(station.getCategoryId());
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
    }

    abstract protected DrawerLayout getDrawerLayout();

    @Override
    public void onDrawerClosed(final View arg0) {
        // Clearing the adapter here stops onUpdate from pushing vehicle lists into a closed
        // drawer. onDrawerOpened builds a fresh adapter each time.
        adapter = null;
    }

    abstract protected ListView getListView();

    abstract protected View getContentView();

    abstract protected int getLineColor(String lineName);

    abstract protected TextView getTitleView();

    abstract protected View getInfoView();

    abstract protected TextView getSubtitleView();

    protected abstract PlaceListener createMapWrapper(View view);

    protected abstract NumberedStopAdapter createAdapter(List<RunStop> stationList, Run run);

    public void closeDrawer() {
        getDrawerLayout().closeDrawer(getContentView());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops whenever the fragment pauses, and onResume registers it again.
        stopTracking();
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        // Ignores results after the fragment is detached, and results from any loader other than
        // the one started with id 5.
        if (isAdded() && loader.getId() == 5) {
            try {
                // The list is sized from the row count. moveToFirst returns false on an empty
                // cursor, which leaves the list empty.
                stops = new ArrayList<>(data.getCount());
                if (data.moveToFirst()) {
                    do {
                        stops.add(new LineCoordinate(data));
                    } while (data.moveToNext());
                }
                // Without the map yet, the route is drawn once the map is ready (applyUiControls)
                if (map == null) {
                    Log.w(RouteMapFragment.TAG, "Map is null yet");
                }
            } catch (Exception ex) {
                Log.e(RouteMapFragment.TAG, String.format("onLoadFinished error:%s", ex));
            }
            // The cursor belongs to the loader, which closes it. The route is drawn even after an
            // error, with whatever coordinates were read.
            if (map != null) {
                drawRoute();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startTracking();
    }

    abstract protected void bindHeader(TextView filterView, View infoView, String filter, VehicleType vehicleType);

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onMarkerClick relies on mapWrapper, which is first set here.
        mapWrapper = createMapWrapper(view);
        getDrawerLayout().setDrawerListener(this);
    }

    @Override
    public boolean onMarkerClick(final MapMarker marker) {
        final PlaceItem place = getPlaceFor(marker);
        // Clicks on markers with no place, or whose place type or its type is null, are consumed
        // without action. The method returns true in every case.
        if (place == null || place.getPlaceType() == null || place.getPlaceType().getType() == null) {
            return true;
        }
        mapWrapper.onPlaceSelected(place);
        return true;
    }

    @Override
    abstract public void onStationSelected(final Integer categoryId);

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        // Tracking follows the back stack: it runs only while this fragment is on top.
        if (isTopFragment()) {
            startTracking();
        } else {
            stopTracking();
        }
    }

    @Override
    public void onDrawerStateChanged(final int newState) {
    }

    @Override
    public void onUpdate(final LineVehicleTask task) {
        // Updates that arrive before the map exists are dropped. The adapter exists only while the
        // drawer is open, and it gets a copy of the vehicle list as its selections.
        if (map != null) {
            applyVehicleUpdates(task.getVehicles());
            if (adapter != null) {
                adapter.setSelections(task.getVehicleListCopy());
            }
        }
    }

    @Override
    public void onDrawerOpened(final View arg0) {
        final ListView listView = getListView();
        adapter = createAdapter(stationList, run);
        // Seeded with the poller's latest vehicles, so the list shows them before the next update
        // arrives; there are none before the first poll has answered.
        final LineVehicleTask latestTask = VehiclePoller.getInstance().getLatestTask();
        if (latestTask != null && latestTask.getVehicles() != null) {
            adapter.setSelections(latestTask.getVehicleListCopy());
        }
        listView.setAdapter(adapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Selects the coordinates of the run's line. Adding '0' to the first sort column makes
        // SQLite order it numerically, and points are then ordered within it.
        final String selection = LineCoordinateProvider.buildSelection(run.getLineId());
        final String[] columns = LineCoordinate.COLUMNS;
        try {
            return new CursorLoader(Objects.requireNonNull(getActivity()), LineCoordinateContract.CONTENT_URI, columns, selection, null,
                    "'0'+szakasz_sorrend,szakasz_pont_sorrend");
        } catch (Exception ex) {
            // On any failure, including requireNonNull throwing when no activity is attached, the
            // error is logged and null is returned.
            Log.e(RouteMapFragment.TAG, String.format("createLoader error:%s", ex));
        }
        return null;
    }

    @Override
    public void applyUiControls(final Set<MapControl> uiControls) {
        // Zoom buttons are dropped from the requested set before the base class applies it, and
        // are also disabled on the map's settings below.
        uiControls.remove(MapControl.ZoomControls);
        super.applyUiControls(uiControls);
        setMarkerClickListener(true);
        bindHeader(getSubtitleView(), getInfoView(), run.getLineName(), run.getVehicleType());
        getTitleView().setText(run.getName());
        getListView().setOnItemClickListener((parent, view, position, id) -> onStopClick(parent, view, position, id));
        map.getUiSettings().setZoomControlsEnabled(false);
        // Draws here only if the loader already delivered coordinates; otherwise onLoadFinished
        // draws once they arrive.
        if (!stops.isEmpty()) {
            drawRoute();
        }
        startTracking();
    }

    @Override
    public void onMapLongClick(final LatLng latLng) {
    }

    @Override
    public void onDrawerSlide(final View arg0, final float arg1) {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        followLocation = false;
        // The station list argument is required; requireNonNull throws when it is missing. With no
        // run, the method returns early: markers stays the empty list and no loader starts.
        run = getArguments().getParcelable("duct");
        final Parcelable[] parcelableArray = getArguments().getParcelableArray("station-list");
        Objects.requireNonNull(parcelableArray);
        // Arrays.asList wraps the array without copying, so the list has a fixed size.
        stationList = Arrays.asList((RunStop[]) parcelableArray);
        if (run == null) {
            return;
        }
        iconType = run.getVehicleType();
        markers = new CopyOnWriteArrayList<>();
        startLoader();
    }

    protected void applyVehicleUpdates(final List<VehicleInfo> vehicles) {
        // A null or empty list clears every marker without advancing the generation. Otherwise the
        // generation rises first, so markers touched this round carry the new value and unreported
        // ones are swept afterward.
        if (vehicles == null || vehicles.isEmpty()) {
            clearVehicleMarkers();
            return;
        }

        generation++;
        for (final VehicleInfo vehicle : vehicles) {
            applyVehiclePosition(vehicle);
        }

        removeStaleMarkers();
    }
}
