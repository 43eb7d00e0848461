/*
 * Hosts a map inside a DrawerLayout with two expandable lists in side panels, a title and
 * navigation, zoom and panel buttons, all wired in createContentView. onItemsLoaded builds one
 * adapter per panel from stationItems. The drawer callbacks then show or hide the panel buttons
 * and start or stop polling on the adapter of the panel that moved. A child click resolves a run
 * and opens a run map or run stop list as a child fragment. Place, station and restore callbacks
 * swap in other child fragments in the same way. The navigation button launches NavigationActivity
 * with the selected marker's place when there is one.
 */
package station;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.BaseSearchFragment;
import runstop.RunStop;
import app.adapter.ListItem;
import app.main.MainApplication;
import app.map.PlaceItem;
import app.map.PlaceListener;
import app.model.Run;
import nearmap.PlacePanelPresenter;
import schedule.ScheduleFragment;
import app.smartinfo.GroupDistrictAdapter;
import app.smartinfo.TimeAdapter;
import app.ui.run.RunMapFragment;
import app.ui.run.RunStopFragment;

import com.melvaro.menetrend.core.sql.run.RunProvider;
import com.melvaro.menetrend.core.sql.runstop.RunStopProvider;
import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;
import com.melvaro.mvk.nearplaces.PlaceDetailFragment;
import com.melvaro.mvk.navigation.NavigationActivity;

import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Station map with two drawers. The left drawer lists runs grouped by district and the right
 * drawer lists them by time. Tapping a child opens that run.
 */
public class StationMapFragment extends app.departures.StationMapFragment {
    private static final String TAG = StationMapFragment.class.getName();
    /**
     * Every view field is looked up in createContentView and is null before it runs, so the click
     * and drawer handlers depend on that call.
     */
    private ImageView leftButton;
    private GroupDistrictAdapter leftAdapter;
    private ExpandableListView leftList;
    private View leftPanel;
    private ImageView navigationButton;
    private ImageView rightButton;
    private TimeAdapter rightAdapter;
    private ExpandableListView rightList;
    private View rightPanel;
    private TextView titleView;
    private DrawerLayout drawerLayout;

    private void onNavigateClicked(View view) {
        openNavigation();
    }

    /**
     * The boolean from showLeftRun is returned to the list, so a position with no item leaves the
     * click unhandled.
     */
    private boolean onLeftChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        return showLeftRun(groupPosition, childPosition);
    }

    private boolean onRightChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        return showRightRun(groupPosition, childPosition);
    }

    private void onLeftButtonClick(View view) {
        openLeftPanel();
    }

    private void onRightButtonClick(View view) {
        openRightPanel();
    }

    private void onLeftCloseClick(View view) {
        closeLeftPanel();
    }

    private void onRightCloseClick(View view) {
        closeRightPanel();
    }

    private void onZoomInClick(View view) {
        zoomIn();
    }

    private void onZoomOutClick(View view) {
        zoomOut();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the container serves only to
        // resolve layout params.
        View view = inflater.inflate(R.layout.station_map_fragment, container, false);
        this.navigationButton = view.findViewById(R.id.smf_navigation);
        this.navigationButton.setOnClickListener(this::onNavigateClicked);
        this.drawerLayout = view.findViewById(R.id.smf_drawer_layout);
        // This fragment listens to the drawer, so onDrawerOpened and onDrawerClosed run when a drawer opens or closes.
        this.drawerLayout.setDrawerListener(this);
        this.leftPanel = view.findViewById(R.id.smf_left_panel);
        this.leftList = view.findViewById(R.id.smf_left_list);
        this.leftList.setOnChildClickListener(this::onLeftChildClick);
        // A null group indicator removes the default expand arrow from the group rows of this
        // list, and the right list gets the same below.
        this.leftList.setGroupIndicator(null);
        this.rightPanel = view.findViewById(R.id.smf_right_panel);
        this.rightList = view.findViewById(R.id.smf_right_list);
        this.rightList.setOnChildClickListener(this::onRightChildClick);
        this.rightList.setGroupIndicator(null);
        this.leftButton = view.findViewById(R.id.smf_left_button);
        this.leftButton.setOnClickListener(this::onLeftButtonClick);
        this.rightButton = view.findViewById(R.id.smf_right_button);
        this.rightButton.setOnClickListener(this::onRightButtonClick);
        this.titleView = view.findViewById(R.id.smf_title);
        view.findViewById(R.id.smf_left_close).setOnClickListener(this::onLeftCloseClick);
        view.findViewById(R.id.smf_right_close).setOnClickListener(this::onRightCloseClick);
        view.findViewById(R.id.zoom_in).setOnClickListener(this::onZoomInClick);
        view.findViewById(R.id.zoom_out).setOnClickListener(this::onZoomOutClick);
        return view;
    }

    public void openLeftPanel() {
        // DrawerLayout throws IllegalArgumentException if the given view is not one of its drawer
        // children.
        this.drawerLayout.openDrawer(this.leftPanel);
    }

    protected void closeLeftPanel() {
        this.drawerLayout.closeDrawer(this.leftPanel);
    }

    /**
     * Returns false when no item sits at that position, so the click is not treated as handled.
     * Keep this method in step with showRightRun, which repeats the same steps.
     */
    protected boolean showLeftRun(int groupPosition, int childPosition) {
        // The child is cast to ListItem, so the adapter must hold ListItem children or this cast
        // throws ClassCastException.
        ListItem item = (ListItem) this.leftAdapter.getChild(groupPosition, childPosition);
        if (item == null) {
            return false;
        }
        // The run is resolved for the current date and time.
        Run run = RunProvider.findRun(Objects.requireNonNull(getActivity()), item.getGroupKey(), new Date());
        Bundle args = new Bundle();
        args.putParcelable("duct", run);
        BaseSearchFragment searchFragment;
        // With network available, the map fragment gets the run's stations under "station-list".
        // Without network, the station list fragment gets only the run.
        if (MainApplication.isNetworkAvailable()) {
            // The stops are turned into a RunStop array because the Bundle stores them as a
            // Parcelable array; for example, a run with 5 stops gives an array of length 5.
            List<RunStop> runStops = RunStopProvider.loadStations(getActivity(), run);
            args.putParcelableArray("station-list", runStops.toArray(new RunStop[runStops.size()]));
            searchFragment = new RunMapFragment();
        } else {
            searchFragment = new RunStopFragment();
        }
        setupChildFragment(searchFragment, args);
        return true;
    }

    public void openRightPanel() {
        this.drawerLayout.openDrawer(this.rightPanel);
    }

    protected void closeRightPanel() {
        this.drawerLayout.closeDrawer(this.rightPanel);
    }

    /**
     * Same flow as showLeftRun, but reads from the time adapter.
     */
    protected boolean showRightRun(int groupPosition, int childPosition) {
        ListItem item = (ListItem) this.rightAdapter.getChild(groupPosition, childPosition);
        if (item == null) {
            return false;
        }
        // Here getActivity is passed without the non-null check used in showLeftRun.
        Run run = RunProvider.findRun(getActivity(), item.getGroupKey(), new Date());
        Bundle args = new Bundle();
        args.putParcelable("duct", run);
        BaseSearchFragment searchFragment;
        if (MainApplication.isNetworkAvailable()) {
            List<RunStop> runStops = RunStopProvider.loadStations(getActivity(), run);
            args.putParcelableArray("station-list", runStops.toArray(new RunStop[runStops.size()]));
            searchFragment = new RunMapFragment();
        } else {
            searchFragment = new RunStopFragment();
        }
        setupChildFragment(searchFragment, args);
        return true;
    }

    @Override
    protected void setupViews() {
        String title = getResources().getString(R.string.stmf_title);
        updatePlaceHolder(title, ContextCompat.getDrawable(getActivity(), R.drawable.top_station), false);
        MVKApp.getInstance().logMessage(title);
    }

    @Override
    protected int getContainerId() {
        return R.id.smf_map;
    }

    @Override
    public void onRestore(Bundle args) {
        // Restoring always opens a ScheduleFragment with the given arguments, whatever child
        // fragment was shown before.
        setupChildFragment(new ScheduleFragment(), args);
    }

    @Override
    protected void setInfoVisible(boolean visible) {
        // The icon shows the active route-planning drawable while info is visible and the plain
        // one otherwise.
        this.navigationButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), visible ? R.drawable.map_route_planning_active : R.drawable.map_route_planning));
    }

    public void openNavigation() {
        Intent intent = new Intent(getActivity(), NavigationActivity.class);
        // With a selected marker, its description and coordinates go into the intent as extras.
        // The coordinates are narrowed to float, so digits beyond float precision are dropped.
        // Without a marker, NavigationActivity starts with no extras.
        if (this.selectedMarker != null) {
            Bundle bundle = new Bundle();
            bundle.putString("pb_name", this.selectedMarker.getDescription());
            bundle.putFloat("pb_latitude", this.selectedMarker.getLatitude().floatValue());
            bundle.putFloat("pb_longitude", this.selectedMarker.getLongitude().floatValue());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            return;
        }
        getActivity().startActivity(intent);
    }

    @Override
    protected void onItemsLoaded() {
        // Both adapters are rebuilt on every load from the same stationItems. They must exist
        // before a drawer opens or a child is clicked, since onDrawerOpened, onDrawerClosed and the
        // show methods use them without checks.
        this.leftAdapter = new GroupDistrictAdapter(getActivity(), this.station.getName(), this.stationItems, false);
        this.leftList.setAdapter(this.leftAdapter);
        this.rightAdapter = new TimeAdapter(getActivity(), this.stationItems, false);
        this.rightList.setAdapter(this.rightAdapter);
    }

    @Override
    public void onPlaceChanged(PlaceItem item) {
        Bundle args = new Bundle();
        args.putParcelable("near_place", item);
        setupChildFragment(new PlaceDetailFragment(), args);
    }

    @Override
    public void onStationSelected(Integer id) {
        Bundle bundle = new Bundle();
        // Unboxing with intValue throws NullPointerException if a null id arrives.
        bundle.putInt("stationId", id.intValue());
        setupChildFragment(new VirtualStationFragment(), bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search item is hidden while this map screen is shown.
        menu.findItem(R.id.action_search).setVisible(false);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Any drawer opening makes both buttons visible. Only the adapter of
        // the panel that opened starts polling, as onDrawerClosed stops only that one.
        super.onDrawerOpened(drawerView);
        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.VISIBLE);
        // The panels are matched by reference, so a drawer view other than the two panels changes
        // only the button visibility.
        if (drawerView == this.leftPanel)
            this.leftAdapter.startPolling();
        if (drawerView == this.rightPanel)
            this.rightAdapter.startPolling();
    }

    @Override
    protected String getFragmentTag() {
        return StationMapFragment.class.getSimpleName();
    }

    /**
     * Only the panel that was closed has its button made invisible and its polling stopped.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // The buttons hidden here are made visible again by onDrawerOpened when any drawer opens.
        if (drawerView == this.leftPanel) {
            this.leftButton.setVisibility(View.INVISIBLE);
            this.leftAdapter.stopPolling();
        }
        if (drawerView == this.rightPanel) {
            this.rightAdapter.stopPolling();
            this.rightButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected PlaceListener createMarkerManager(View contentView) {
        // The presenter gets the content view and this fragment and is returned as the
        // PlaceListener for the map markers.
        return new PlacePanelPresenter(getActivity(), contentView, this);
    }

    @Override
    public TextView getTitleView() {
        return this.titleView;
    }
}
