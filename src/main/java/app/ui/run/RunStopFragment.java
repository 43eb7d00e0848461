/*
 * Shows the stops of one run as a list. A header shows the line, name, start time and date, and
 * the screen also has a news panel and a button that opens the run on a map. createContentView
 * inflates the layout and keeps the views in fields. initViews and setupViews fill those views
 * from the inherited run, and createAdapter feeds the list a RunListAdapter built from a cursor.
 * Tapping a stop opens a VirtualStationFragment for its station, the map button hands the run and
 * its current stops to a RunMapFragment, and network changes switch the map button on and off.
 */
package app.ui.run;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaro.mvk.R;

import java.util.List;
import java.util.Objects;

import app.main.NetworkType;
import runstop.RunStop;
import app.main.MainApplication;
import app.news.NewsScreen;
import app.news.NewsPanel;
import app.route.map.DepartureListFragment;
import app.route.map.TimedStopAdapter;
import station.VirtualStationFragment;

public class RunStopFragment extends DepartureListFragment {

    private final static String TAG = RunStopFragment.class.getName();

    /**
     * These view fields stay null until createContentView runs.
     */
    private ListView runList;
    private TextView startTimeView;
    private TextView dateView;
    private ImageView directionView;
    private TextView nameView;
    private TextView detailView;
    private NewsPanel newsPanel;
    private ImageView mapButton;

    /**
     * The row id is ignored, and only the position is used.
     */
    private void onRunItemClick(AdapterView parent, View view, int position, long id) {
        openStationDetail(position);
    }

    private void onMapClick(View view) {
        openStationMap();
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void initViews() {
        // run is inherited and must already be set before initViews runs.
        nameView.setBackgroundColor(run.getVehicleType().getColor());
        nameView.setText(run.getLineName());
        detailView.setText(run.getName());
        // Pads to two digits, so hour 7 and minute 5 show as "07:05".
        startTimeView.setText(String.format("%02d:%02d", run.getStartHour(), run.getStartMinute()));
        dateView.setText(MainApplication.getShortDateFormat().format(run.getDate()));
    }

    /**
     * Passes the run under "duct" and the adapter's current stops under "station-list" to a new
     * RunMapFragment.
     */
    public void openStationMap() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("duct", run);
        List<RunStop> departures = adapter.getDepartures();
        // Sizing the array to the list lets toArray fill it in place instead of allocating a new
        // one.
        RunStop[] runs = departures
                .toArray(new RunStop[departures.size()]);
        bundle.putParcelableArray("station-list", runs);

        setupChildFragment(new RunMapFragment(), bundle);
    }

    protected void openStationDetail(int position) {
        // position indexes the adapter directly. The item must be a RunStop.
        RunStop scheduleStop = (RunStop) adapter.getItem(position);
        Bundle args = new Bundle();
        args.putInt("stationId", scheduleStop.getStationId());
        setupChildFragment(new VirtualStationFragment(), args);
    }

    @Override
    protected String getFragmentTag() {
        return RunStopFragment.class.getSimpleName();
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root element are ignored.
        View view = inflater.inflate(R.layout.duct_station_fragment, null);
        // The news panel wraps the whole inflated view. createPanel returns this instance, so it
        // returns null before this method has run.
        newsPanel = new NewsPanel(getActivity(), view);
        runList = (ListView) view.findViewById(R.id.dsd_duct_list);
        runList.setOnItemClickListener((parent, view1, position, id) -> RunStopFragment.this.onRunItemClick(parent, view1, position, id));
        directionView = (ImageView) view.findViewById(R.id.li_direction);
        nameView = (TextView) view.findViewById(R.id.li_name);
        detailView = (TextView) view.findViewById(R.id.li_detail);
        // Lets a long run name scroll inside its view.
        detailView.setMovementMethod(new ScrollingMovementMethod());
        startTimeView = (TextView) view.findViewById(R.id.did_start_time);
        dateView = (TextView) view.findViewById(R.id.did_duct_date);

        mapButton = (ImageView) view.findViewById(R.id.did_map);

        // The click listener is always attached. Without network when the view is created the
        // button is disabled and shows the inactive icon until onNetworkChanged turns it on.
        mapButton.setOnClickListener(view1 -> RunStopFragment.this.onMapClick(view1));
        if (!MainApplication.isNetworkAvailable()) {
            mapButton.setEnabled(false);
            mapButton.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.map_inactive));
        }

        return view;
    }

    /**
     * Uses the run's vehicle type icon with no fallback, so run and its vehicle type must both be
     * set.
     */
    @Override
    protected void setupViews() {
        Resources resources = getResources();
        String title = resources.getString(R.string.dsf_title);
        updatePlaceHolder(title, run.getVehicleType().getIcon(), false);
    }

    @Override
    public NewsScreen createPanel() {
        return newsPanel;
    }

    @Override
    public void onNetworkChanged(NetworkType networkType) {
        super.onNetworkChanged(networkType);
        // Network changes can arrive before createContentView has run, when mapButton is still
        // null.
        if (mapButton == null) {
            return;
        }
        // Every network type other than offline enables the button and shows the active map icon.
        mapButton.setEnabled(networkType == NetworkType.offline ? false : true);
        // Throws if the fragment is no longer attached to an activity.
        mapButton.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), networkType ==
                NetworkType.offline ? R.drawable.map_inactive : R.drawable.map));
    }

    /**
     * Left empty because list taps go through the listener set in createContentView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves query handling to the default behaviour.
        return false;
    }

    /**
     * Also returns false, so text changes are not handled here either.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    protected ImageView getIconView() {
        return directionView;
    }

    /**
     * Uses the inherited run as it is when this is called, with the activity as the context.
     */
    @Override
    protected TimedStopAdapter createAdapter(Cursor cursor) {
        return new RunListAdapter(getActivity(), cursor, run);
    }

    @Override
    protected ListView getListView() {
        return runList;
    }
}
