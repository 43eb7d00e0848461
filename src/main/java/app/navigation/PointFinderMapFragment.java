/*
 * Map screen where the user fixes an endpoint either by a text search or by reverse geocoding a
 * map position. onCreate reads the pointId argument into isPointA and uses it to choose the marker
 * icon and the searchTarget, which is the origin or the destination from the host settings.
 * Geocoded results fill the list and mark the first place on the map. A reverse-geocoded address
 * is written into searchTarget and shown in the detail text. The menu's SearchView sends queries
 * to this fragment, and the OK button calls restartMap.
 */
package app.navigation;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.melvaro.mvk.R;

import java.util.List;
import java.util.Objects;

import app.map.MarkerUtils;
import app.navplan.model.GeocodeTask;
import app.navplan.model.MapBaseFragment;

public class PointFinderMapFragment extends MapBaseFragment {
    private SearchView searchView;
    private TextView addressDetailView;
    /**
     * This list holds only Place objects, through the PlaceAdapter that onGeocoded installs.
     */
    protected ListView resultList;

    @Override
    protected void setupViews() {
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_pointfinder_map, container, false);

        ImageView abView = view.findViewById(R.id.npfm_point_a_b);
        abView.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                isPointA ? R.drawable.pont_a : R.drawable.pont_b));

        resultList = view.findViewById(R.id.npfm_list);
        resultList.setOnItemClickListener(this::onMapItemClicked);

        addressDetailView = view.findViewById(R.id.npfm_adddress_detail);
        view.findViewById(R.id.npfm_address_ok).setOnClickListener(this::onAddressOkClicked);
        return view;
    }

    private void onMapItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the PlaceAdapter contents set in onGeocoded.
        selectPlace((GeocodeTask.Place) resultList.getItemAtPosition(position));
    }

    @Override
    public void onReverseGeocoded(List<GeocodeTask.Place> addresses) {
        // A null result, an empty result or a null first entry leaves searchTarget, the marker and
        // the detail text as they were.
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        GeocodeTask.Place address = addresses.get(0);
        if (address == null) {
            return;
        }

        // If searchTarget was cleared since onCreate, it is fetched again from the host settings
        // by the same A/B rule.
        if (searchTarget == null) {
            searchTarget = isPointA ? host.getSettings().getOrigin() : host.getSettings().getDestination();
        }
        // Only the first address is used, and its text becomes both the target name and the marker
        // title.
        searchTarget.name = address.toString();
        searchTarget.location = address.getLocation();
        showMarker(address.getLocation(), address.toString(), markerIcon);
        updateSelection();
    }

    @Override
    public void onGeocoded(List<GeocodeTask.Place> places) {
        // The adapter is installed before the empty check, so an empty or null result still
        // replaces the previous list contents.
        MapBaseFragment.PlaceAdapter adapter = new MapBaseFragment.PlaceAdapter(getActivity(), this,
                R.layout.nav_map_finder_list_item, places);
        resultList.setAdapter(adapter);
        if (places == null || places.isEmpty()) {
            return;
        }

        GeocodeTask.Place address = places.get(0);
        // Only a marker is shown here. searchTarget changes later, when the user picks a place or
        // a reverse-geocode result arrives.
        showMarker(address.getLocation(), address.toString(), markerIcon);
    }

    @Override
    protected void updateSelection() {
        // Needs searchTarget to be non-null; onCreate sets it.
        addressDetailView.setText(searchTarget.name);
    }

    @Override
    protected int getContainerId() {
        return R.id.npfm_map;
    }

    @Override
    protected View createItemView(GeocodeTask.Place data, View view, ViewGroup viewGroup, int listItemId) {
        // A recycled row view is reused as it is, and only new rows are inflated with the item
        // layout id the caller passes in.
        if (view == null) {
            LayoutInflater layoutInflater = Objects.requireNonNull(getActivity()).getLayoutInflater();
            view = layoutInflater.inflate(listItemId, viewGroup, false);
        }

        TextView textView;
        textView = view.findViewById(R.id.nmfli_description);
        textView.setText(data.toString());

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isPointA must be set before markerIcon and searchTarget, because both depend on it.
        isPointA = getArguments().getBoolean("pointId");
        markerIcon = MarkerUtils.iconFromResource(getContext(), isPointA ?
                R.drawable.pont_a : R.drawable.pont_b);

        searchTarget = isPointA ? host.getSettings().getOrigin() : host.getSettings().getDestination();
    }

    private void onAddressOkClicked(View view) {
        restartMap();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(true);
        SearchView searchView = (SearchView) item.getActionView();
        // The fragment itself receives the query submissions and text changes from the menu search
        // view.
        searchView.setOnQueryTextListener(this);

        setSearchMenuItem(item);
        this.searchView = searchView;
    }

    @Override
    public void selectPlace(GeocodeTask.Place place) {
        super.selectPlace(place);
        // searchView is assigned in onCreateOptionsMenu. Passing false writes the place text into
        // the field without submitting it as a new search.
        searchView.setQuery(place.toString(), false);
    }

    @Override
    protected String getFragmentTag() {
        return PointFinderMapFragment.class.getSimpleName();
    }
}
