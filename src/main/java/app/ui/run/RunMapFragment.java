/*
 * Shows a run's stops on a map screen with a left drawer that holds the stop list, built on the
 * hooks of RouteMapFragment. createContentView inflates the layout and stores the drawer, panel,
 * list, title views and left button in fields, so every getter and click handler needs it to have
 * run first. The list gets a RunMapListAdapter and the map gets a PlacePanelPresenter.
 * onPlaceChanged, onStationSelected and onRestore each open a child fragment with the given data,
 * and drawer open and close events show or hide the left button.
 */
package app.ui.run;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;
import com.melvaro.mvk.nearplaces.PlaceDetailFragment;

import app.main.VehicleType;
import app.map.PlaceItem;
import app.map.PlaceListener;
import app.model.Run;
import app.route.map.NumberedStopAdapter;
import app.route.map.RouteMapFragment;
import runstop.RunStop;

import java.util.List;
import java.util.Objects;

import station.VirtualStationFragment;
import schedule.ScheduleFragment;
import nearmap.PlacePanelPresenter;

public class RunMapFragment extends RouteMapFragment {

    private final static String TAG = RunMapFragment.class.getName();

    /**
     * These view fields stay null until createContentView runs.
     */
    private DrawerLayout drawerLayout;
    private View leftPanel;
    private TextView numberView;
    private TextView detailView;
    private ListView leftList;
    private ImageView leftButton;


    private void onHeaderClick(View view) {
        closeLeftPanel();
    }

    /**
     * Unlike a tap on the header, this closes the drawer through the inherited closeDrawer rather
     * than closing leftPanel directly.
     */
    private void onLeftButtonClick(View view) {
        closeDrawer();
    }

    /**
     * The zoom buttons only forward to the inherited zoom methods.
     */
    private void onZoomIn(View view) {
        zoomIn();
    }

    private void onZoomOut(View view) {
        zoomOut();
    }

    @Override
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * leftButton is visible only while the drawer is open. onDrawerClosed hides it again.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        leftButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected ListView getListView() {
        return leftList;
    }

    /**
     * The drawer's left panel also serves as the base class's content view.
     */
    @Override
    protected View getContentView() {
        return leftPanel;
    }

    @Override
    protected int getLineColor(String lineName) {
        // lineName is ignored, so every line is drawn in the same route color.
        return Objects.requireNonNull(getActivity()).getResources().getColor(R.color.map_route_color);
    }

    /**
     * The title goes into the smli_detail view and the subtitle into the smli_number view.
     */
    @Override
    protected TextView getTitleView() {
        return detailView;
    }

    @Override
    protected View getInfoView() {
        // This screen has no info view. Callers get null.
        return null;
    }

    @Override
    protected TextView getSubtitleView() {
        return numberView;
    }

    /**
     * Passes this fragment to the presenter together with the activity and the inflated view.
     */
    @Override
    protected PlaceListener createMapWrapper(View view) {
        return new PlacePanelPresenter(getActivity(), view, this);
    }

    /**
     * The stop list is built from the given list of stops, not from a cursor as on the stop list
     * screen.
     */
    @Override
    protected NumberedStopAdapter createAdapter(List<RunStop> scheduleStops, Run run) {
        return new RunMapListAdapter(getContext(), scheduleStops, run);
    }

    @Override
    protected String getFragmentTag() {
        return RunMapFragment.class.getSimpleName();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the station list, this inflates against the container, which keeps the root
        // layout params, without attaching.
        View view = inflater.inflate(R.layout.duct_station_map_fragment, container, false);
        numberView = (TextView) view.findViewById(R.id.smli_number);
        detailView = (TextView) view.findViewById(R.id.smli_detail);


        drawerLayout = (DrawerLayout) view.findViewById(R.id.dsmf_drawer_layout);
        leftPanel = view.findViewById(R.id.dsmf_left_panel);
        view.findViewById(R.id.dssl_header_panel).setOnClickListener(view1 -> RunMapFragment.this.onHeaderClick(view1));
        leftList = (ListView) view.findViewById(R.id.dsmf_left_list);
        leftButton = (ImageView) view.findViewById(R.id.dsmf_left_button);
        leftButton.setOnClickListener(view1 -> RunMapFragment.this.onLeftButtonClick(view1));
        view.findViewById(R.id.zoom_in).setOnClickListener(view1 -> RunMapFragment.this.onZoomIn(view1));
        view.findViewById(R.id.zoom_out).setOnClickListener(view1 -> RunMapFragment.this.onZoomOut(view1));
        return view;
    }

    /**
     * rightView is not used. vehicleType must not be null, because its color is read directly.
     */
    @Override
    protected void bindHeader(TextView infoText, View rightView, String header, VehicleType vehicleType) {
        infoText.setText(header);
        infoText.setBackgroundColor(vehicleType.getColor());
    }

    @Override
    protected void setupViews() {
        Resources resources = getResources();
        String title = resources.getString(R.string.dsmp_title);
        // Falls back to the app icon when no vehicle type is set. getActivity must be attached at
        // this point.
        Drawable topApp = iconType != null ? iconType.getIcon() : ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.top_app);
        updatePlaceHolder(title, topApp, false);
        MVKApp.getInstance().logMessage(title);
    }

    /**
     * A tap on the header panel routes here.
     */
    protected void closeLeftPanel() {
        drawerLayout.closeDrawer(leftPanel);
    }

    @Override
    public void onPlaceChanged(PlaceItem item) {
        Bundle args = new Bundle();
        // The selected place is passed to the detail screen under "near_place".
        args.putParcelable("near_place", item);
        setupChildFragment(new PlaceDetailFragment(), args);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        leftButton.setVisibility(View.GONE);
    }

    /**
     * Returns the id of the map view inside duct_station_map_fragment.
     */
    @Override
    protected int getContainerId() {
        return R.id.dsmf_map;
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        // The saved state is handed over unchanged as the ScheduleFragment's arguments.
        setupChildFragment(new ScheduleFragment(), savedInstanceState);
    }

    /**
     * index is used as the station id. It must not be null, because unboxing for putInt would
     * throw.
     */
    @Override
    public void onStationSelected(Integer index) {
        Bundle args = new Bundle();
        args.putInt("stationId", index);
        setupChildFragment(new VirtualStationFragment(), args);
    }

}
