/*
 * Fills the hooks of DepartureListFragment for a single virtual station. createContentView builds
 * the views and wires the clicks, and the getters return those views. The row, child, date and
 * favourite clicks go on to the base handlers onRunRowClick, onGroupChildClick, showDatePicker and
 * toggleFavourite. Three adapter factories supply a RunAdapter for the selected date, a
 * StationAdapter over a cursor and a DistrictInfoAdapter for the first station item. openRunDetail
 * chooses between a run map and a run stop list from inRunMode. The favourite state comes back
 * through onResult and is applied to the icon on the handler.
 */
package station;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.PollingListAdapter;
import app.main.BaseSearchFragment;
import app.departures.DepartureListFragment;
import app.departures.SmartInfoLocalExpandableAdapter;
import app.departures.StationCursorAdapter;
import runstop.RunStop;
import app.station.StationItem;
import app.model.Run;
import app.news.NewsScreen;
import app.news.NewsPanel;
import app.smartinfo.DistrictInfoAdapter;
import app.ui.run.RunMapFragment;
import app.ui.run.RunStopFragment;

import com.melvaro.menetrend.core.sql.runstop.RunStopProvider;
import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;

import java.util.List;
import java.util.Objects;

import android.support.v4.content.ContextCompat;

/**
 * Departure view for one virtual station. It shows either a flat run list or a list grouped by
 * platform, with a date picker and a favourite icon.
 */
public class VirtualStationFragment extends DepartureListFragment {
    private static final String TAG = VirtualStationFragment.class.getName();

    private NewsPanel newsPanel;
    private TextView codeView;
    private TextView dateView;
    ImageView favouriteButton;
    private ExpandableListView stationExpandableList;
    private ListView stationList;
    private TextView nameView;
    private TextView stationView;
    private ImageView timeButton;

    /**
     * The row position is passed on as it is to onRunRowClick.
     */
    private void onStationItemClick(AdapterView parent, View view, int position, long id) {
        onRunRowClick(position);
    }

    private boolean onStationChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // true is returned whatever onGroupChildClick does, so the list always treats a child
        // click as handled.
        onGroupChildClick(groupPosition, childPosition);
        return true;
    }

    private void onDatePanelClick(View view) {
        // The date panel and the time button both open the same date picker.
        showDatePicker();
    }

    /**
     * The favourite button toggles the first station as a favourite. The icon changes only through
     * onResult.
     */
    private void onFavouriteClick(View view) {
        toggleFavourite();
    }

    private void onTimeClick(View view) {
        showDatePicker();
    }

    @Override
    protected String getFragmentTag() {
        return VirtualStationFragment.class.getSimpleName();
    }

    @Override
    public NewsScreen createPanel() {
        return this.newsPanel;
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, as in StationFragment, so the root's layout params are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.virtual_station_fragment, null);
        // The panel exists only after this method runs, and createPanel returns it as it is.
        this.newsPanel = new NewsPanel(getActivity(), view);
        this.stationList = view.findViewById(R.id.vsp_list);
        this.stationList.setOnItemClickListener(this::onStationItemClick);
        this.stationExpandableList = view.findViewById(R.id.vsp_exp_list);
        this.stationExpandableList.setOnChildClickListener(this::onStationChildClick);
        this.nameView = view.findViewById(R.id.vst_name);
        this.stationView = view.findViewById(R.id.vst_station);
        this.dateView = view.findViewById(R.id.vsd_date);
        view.findViewById(R.id.vsd_date_panel).setOnClickListener(this::onDatePanelClick);
        this.favouriteButton = view.findViewById(R.id.vsd_favourite);
        this.favouriteButton.setOnClickListener(this::onFavouriteClick);
        this.codeView = view.findViewById(R.id.vst_code);
        this.timeButton = view.findViewById(R.id.vsd_time);
        this.timeButton.setOnClickListener(this::onTimeClick);
        return view;
    }

    @Override
    protected void setupViews() {
        String title = getResources().getString(R.string.vsf_title);
        updatePlaceHolder(title, ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.top_bus), false);
        MVKApp.getInstance().logMessage(title);
    }

    @Override
    public void onResult(Boolean isFavourite) {
        // The icon change is posted to handler rather than run inline, so it happens when that
        // handler's looper gets to it.
        this.handler.post(() -> updateFavouriteIcon(isFavourite));
    }

    private void updateFavouriteIcon(Boolean isFavourite) {
        // A null isFavourite throws NullPointerException when it is unboxed here.
        if (isFavourite.booleanValue()) {
            this.favouriteButton.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.favourite));
        } else {
            this.favouriteButton.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.favourite_inactive));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Search is hidden on this screen, as on the station map.
        menu.findItem(R.id.action_search).setVisible(false);
    }

    @Override
    protected void openRunDetail(Run run) {
        Bundle args = new Bundle();
        args.putParcelable("duct", run);
        BaseSearchFragment runMapFragment;
        // In run mode, the map fragment gets the run and its stations, loaded with getContext() as the
        // context. Otherwise the station list fragment gets only the run.
        if (this.inRunMode) {
            args.putParcelable("duct", run);
            List<RunStop> runStops = RunStopProvider.loadStations(getContext(), run);
            args.putParcelableArray("station-list", runStops.toArray(new RunStop[runStops.size()]));
            runMapFragment = new RunMapFragment();
        } else {
            runMapFragment = new RunStopFragment();
        }
        setupChildFragment(runMapFragment, args);
    }

    @Override
    protected SmartInfoLocalExpandableAdapter createRunAdapter(Context context, List<StationItem> list) {
        // The run adapter is built with the date selected at the time this factory is called.
        return new RunAdapter(context, list, this.selectedDate);
    }

    @Override
    protected StationCursorAdapter createStationCursorAdapter(Cursor cursor) {
        return new StationAdapter(getActivity(), cursor);
    }

    @Override
    protected PollingListAdapter createRunListAdapter() {
        // Only the first station item is used, so an empty stationItems list makes get(0) throw
        // IndexOutOfBoundsException.
        return new DistrictInfoAdapter(getActivity(), this.stationItems.get(0));
    }

    @Override
    protected TextView getNumberView() {
        return this.codeView;
    }

    @Override
    protected TextView getDateView() {
        return this.dateView;
    }

    @Override
    protected String getErrorMessage() {
        // A failed lookup reports the invalid QR code message.
        return getResources().getString(R.string.invalid_qr_code);
    }

    @Override
    protected ExpandableListView getGroupedListView() {
        return this.stationExpandableList;
    }

    @Override
    protected ListView getStationListView() {
        return this.stationList;
    }

    @Override
    protected TextView getNameView() {
        return this.nameView;
    }

    @Override
    protected String formatPlatform(Integer platform) {
        // The platform number fills the format argument of vsl_order; for example, platform 3 puts
        // 3 into that string's placeholder.
        return getResources().getString(R.string.vsl_order, platform);
    }

    @Override
    protected TextView getExtraView() {
        // The extra view is the vst_station text view, which is set in createContentView.
        return this.stationView;
    }
}
