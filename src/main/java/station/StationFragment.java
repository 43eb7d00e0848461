/*
 * Shows a searchable list of stations from a cursor-backed adapter and reloads the items on every
 * resume. The fragment supplies the view, list, adapter and news panel to SearchableListFragment
 * through overrides. A chosen StationRecord is handed on either as a Parcelable to a
 * StationMapFragment or as a bare geo id to a VirtualStationFragment.
 */
package station;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import app.departures.SearchableListFragment;
import app.news.NewsScreen;
import app.news.NewsPanel;

import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;

import java.util.Objects;

import android.support.v4.content.ContextCompat;

public class StationFragment extends SearchableListFragment {
    private static final String TAG = StationFragment.class.getName();
    /**
     * FROM_COLUMNS and TO_VIEW_IDS are paired by index, so the "nev" column of each cursor row
     * fills the st_detail view of a station_item row.
     */
    private static final String[] FROM_COLUMNS = new String[] {"nev"};
    private static final int[] TO_VIEW_IDS = new int[] {R.id.st_detail};

    private ListView stationList;
    private NewsPanel newsPanel;

    @Override
    @SuppressLint("InflateParams")
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container; the lint warning for that is suppressed above.
        View view = inflater.inflate(R.layout.station_fragment, null);
        // The panel is built here and only handed out by createPanel, which returns null until
        // this method has run.
        this.newsPanel = new NewsPanel(getActivity(), view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Items are reloaded on each resume, not only when the view is first created.
        reloadItems();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned before super.onViewCreated, so getListView already returns the list during that call.
        this.stationList = view.findViewById(R.id.station_list);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setupViews() {
        String title = getResources().getString(R.string.stf_action_bar_title);
        // requireNonNull throws if the fragment is not attached to an activity.
        updatePlaceHolder(title, ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.top_station), false);
        MVKApp.getInstance().logMessage(title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // This screen shows the search item, while StationMapFragment and VirtualStationFragment
        // hide the same item in their menus.
        searchItem.setVisible(true);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Without an action view, no query listener is set and setSearchMenuItem is not called.
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
            setSearchMenuItem(searchItem);
        }
    }

    @Override
    protected String getFragmentTag() {
        return StationFragment.class.getSimpleName();
    }

    @Override
    public NewsScreen createPanel() {
        return this.newsPanel;
    }

    @Override
    protected CursorAdapter createAdapter() {
        // The adapter starts with a null cursor and flags 0, so it shows no rows until a cursor is
        // supplied.
        return new SimpleCursorAdapter(Objects.requireNonNull(getActivity()), R.layout.station_item, null, FROM_COLUMNS, TO_VIEW_IDS, 0);
    }

    @Override
    protected ListView getListView() {
        return this.stationList;
    }

    @Override
    protected void showDetailPane(StationRecord station) {
        Bundle args = new Bundle();
        // The whole record travels as a Parcelable under "station", unlike openDetailActivity,
        // which passes only an int.
        args.putParcelable("station", station);
        setupChildFragment(new StationMapFragment(), args);
    }

    @Override
    protected void openDetailActivity(StationRecord station) {
        Bundle args = new Bundle();
        // Only the geo id is passed here, under "geoId". StationMapFragment.onStationSelected opens the same
        // fragment with a "stationId" key instead.
        args.putInt("geoId", station.getGeoId());
        setupChildFragment(new VirtualStationFragment(), args);
    }
}
