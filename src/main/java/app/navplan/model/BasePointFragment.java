/*
 * Chooses the origin or the destination of the route planner and writes it straight into the
 * host's NavSettings. Search text first lists matching near places from the provider. When none
 * match, an address search starts and its places come back through onGeocoded. Picking the own
 * location, a near place or an address all end in choose, which sets the name and location of the
 * endpoint.
 */
package app.navplan.model;

import android.app.Activity;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.melvaro.menetrend.core.sql.nearplaces.navigation.NearPlacesNavigationProvider;

import java.util.List;

import app.main.BaseSearchFragment;
import app.location.LocationListener;
import app.main.MainApplication;
import navigation.NearPlacesNavigation;

/**
 * Picks one end point of the plan ("pointId": true for the start, false for the destination)
 * from the current location, a near place or a geocoded address, then returns to the planner.
 */
public abstract class BasePointFragment extends BaseSearchFragment implements LocationListener,
        GeocodeTask.GeocodeCallback {

    /**
     * Set in onCreate from the arguments, so they must exist before the fragment is created. A
     * missing pointId key reads as false, which selects the destination.
     */
    protected boolean isPointA;
    private NavPlanner.Host host;

    protected abstract void showEmptyLocationToast();

    protected abstract void showCursorResults(Cursor cursor);

    protected abstract void showAdapterResults(ArrayAdapter<GeocodeTask.Place> adapter);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the activity is not a NavPlanner.Host.
        host = (NavPlanner.Host) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPointA = getArguments().getBoolean("pointId");
        // The tracker keeps its listeners: a closed point finder has no panel left to update.
        MainApplication.addLocationCallback(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onActiveChanged(boolean active) {
                if (isAdded())
                    BasePointFragment.this.onActiveChanged(active);
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Lists the near places whose name holds the text; when none does, the addresses found for it.
     */
    protected void onSearchTextChanged(CharSequence text) {
        String pattern = text.toString();
        Cursor cursor = NearPlacesNavigationProvider.queryNavigationPlaces(getActivity(), pattern);
        showCursorResults(cursor);
        // Example: a text with no matching near place starts an address search. An empty text
        // never does, even when the cursor is empty.
        if (!pattern.isEmpty() && cursor.getCount() == 0)
            new AddressSearchTask(getActivity(), this, 15).execute(pattern);
    }

    @Override
    public void onGeocoded(List<GeocodeTask.Place> places) {
        // The search may finish after the fragment was closed, and then the list is left alone.
        if (!isAdded())
            return;
        showAdapterResults(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                places));
    }

    @Override
    public void onReverseGeocoded(List<GeocodeTask.Place> resultList) {
    }

    /**
     * The text change that follows lists the places again.
     */
    protected void clearSearchText() {
    }

    protected void selectMyPlace(String label) {
        // null when no fix is known. The user is told, and no endpoint is set without a location.
        Location location = MainApplication.getLocation();
        if (location == null) {
            showEmptyLocationToast();
            return;
        }
        choose(label, location);
    }

    protected void chooseNearPlace(NearPlacesNavigation place) {
        choose(place.getDescription(), place.getLocation());
    }

    protected void choosePlace(GeocodeTask.Place place) {
        choose(place.toString(), place.getLocation());
    }

    private void choose(String name, Location location) {
        NavSettings settings = host.getSettings();
        // The Endpoint from the settings is changed in place, so the planner's refresh on back
        // stack change shows the new point.
        NavSettings.Endpoint point = isPointA ? settings.getOrigin() : settings.getDestination();
        point.name = name;
        point.location = location;
        resetView();
    }
}
