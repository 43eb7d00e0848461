package app.departures;

import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.map.BaseMapFragment;
import app.map.PlaceItem;
import app.map.PlaceListener;
import app.station.StationContract;
import app.station.StationItem;
import station.StationRecord;

import com.google.android.gms.maps.model.LatLng;
import com.melvaro.menetrend.core.sql.stationitem.StationItemProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import maps.parcel.MapMarker;

/**
 * Map of the items belonging to one station. The station comes from the fragment arguments under
 * "station" and is used without a null check in onViewCreated and onCreateLoader.
 */
public abstract class StationMapFragment extends BaseMapFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, DrawerLayout.DrawerListener,
        PlaceListener.PlaceCallbacks {

    private static final String TAG = StationMapFragment.class.getName();

    protected StationRecord station;
    protected PlaceListener markerManager;
    protected List<StationItem> stationItems;
    protected PlaceItem selectedMarker;

    protected abstract PlaceListener createMarkerManager(View listener);
    protected abstract void setInfoVisible(boolean show);
    protected abstract TextView getTitleView();
    protected abstract void onItemsLoaded();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        followLocation = false;
        Bundle bundle = getArguments();
        setHasOptionsMenu(true);
        station = (StationRecord) bundle.get("station");
        // Loader id 6 must match the check in onLoadFinished, or the loaded items are ignored.
        getLoaderManager().initLoader(6, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        markerManager = createMarkerManager(view);
        getTitleView().setText(station.getName());
    }

    @Override
    public void applyUiControls(Set<MapControl> controls) {
        controls.remove(MapControl.Compass);
        controls.remove(MapControl.ZoomControls);
        super.applyUiControls(controls);
        setMarkerClickListener(true);
        // Both this and onLoadFinished call showStationItems. Whichever runs first returns early while
        // stationItems is null, and the second one shows the items.
        showStationItems();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor)
    {
        if (!isAdded() || cursorLoader.getId() != 6)
            return;
        try {
            // An empty cursor leaves stationItems unchanged, so the items shown by
            // showStationItems never come from an empty list.
            if (cursor.moveToFirst()) {
                stationItems = new ArrayList<>(cursor.getCount());
                do {
                    StationItem item = new StationItem(cursor);
                    stationItems.add(item);
                }
                while (cursor.moveToNext());
            }

            onItemsLoaded();
            // An interruption while waiting ends the load silently and other errors are logged.
            // The cursor stays open: the loader owns it and may deliver it again.
            awaitMapReady();
            showStationItems();
        }
        catch(InterruptedException ex) { }
        catch(Exception ex) {
            Log.e(TAG, String.format("Onload error:%s", ex));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }

    private void showStationItems(){
        if ( station == null || stationItems == null)
            return;
        // All items are framed first, then the camera moves to the first item. get(0) is safe
        // because stationItems is only assigned after at least one row was read.
        zoomToPlaces(stationItems, false);
        StationItem station = stationItems.get(0);
        moveCamera(station.getLatLng(), 17);
    }

    @Override
    public boolean onMarkerClick(MapMarker marker) {
        selectedMarker = getPlaceFor(marker);
        // A marker without a place, a place type or a node type is consumed without selecting anything.
        if (selectedMarker == null || selectedMarker.getPlaceType() == null ||
                selectedMarker.getPlaceType().getType() == null)
            return true;
        markerManager.onPlaceSelected(selectedMarker);
        // selectedMarker cannot be null here, so this always passes true.
        setInfoVisible(selectedMarker != null);
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle)
    {
        String where = StationItemProvider.buildFoldhelySelection(station.getId());
        return new CursorLoader(getActivity(), StationContract.CONTENT_URI, StationItem.COLUMNS, where, null, null);
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onMapLongClick(LatLng point) {
        // suppress
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        // markerManager stays null until onViewCreated, so back stack changes before that are
        // skipped.
        if (isTopFragment() && markerManager != null)
            markerManager.onReady();
    }

}
