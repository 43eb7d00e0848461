/*
 * Shows departures either for one station or for the station items loaded for a geo id, using a
 * live polled run list or a list for a chosen date read from the local database. onCreate reads
 * the ids and starts loadStationData on a submitted task. That task fills stationItems, posts the
 * header update, picks a data source through refreshDataSource, and checks whether the first
 * station is a favourite. Background code reaches views only through handler.post. The click
 * handlers share selectedDate, stationItems and inRunMode, and each one turns the tapped row into
 * a Run with RunProvider.findRun before calling openRunDetail.
 */
package app.departures;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.ListItem;
import app.adapter.PollingListAdapter;
import app.main.AppUtils;
import app.database.RecordTask;
import app.data.AppInfo;
import app.main.MainApplication;
import app.model.Run;
import app.news.Constraint;
import app.news.NewsBaseFragment;
import app.smart.SmartRefreshTask;
import app.station.StationItem;
import app.transit.SmartInfoLocal;

import com.melvaro.menetrend.core.sql.run.RunProvider;
import com.melvaro.menetrend.core.sql.smartinfolocal.SmartInfoLocalProvider;
import com.melvaro.menetrend.core.sql.stationitem.StationItemProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import station.db.Station;
import station.db.StationExistsTask;
import station.db.StationSaveTask;

/**
 * Subclasses supply every view, adapter, text and the detail navigation through the abstract
 * methods below.
 */
public abstract class DepartureListFragment extends NewsBaseFragment implements
    RecordTask.ResultCallback
{
    private static final String TAG = DepartureListFragment.class.getName();
    protected StationCursorAdapter stationAdapter;
    protected SmartInfoLocalExpandableAdapter groupAdapter;
    protected PollingListAdapter runAdapter;
    /**
     * Element 0 drives the header, the favourite check and toggle, and the selection update. In
     * station mode the list holds exactly one item.
     */
    protected List<StationItem> stationItems;
    /**
     * hasStation is true when the arguments carry a nonzero stationId. inRunMode is set by
     * refreshDataSource and tells the click handlers which adapter backs the station list view.
     */
    protected boolean hasStation, inRunMode;
    protected Integer stationId;
    protected Integer geoId;
    /**
     * Local queries and grouped-child lookups use this date. Live-mode row lookups use new Date()
     * instead.
     */
    protected Date selectedDate = new Date();

    static class FavouriteCheckTask extends StationExistsTask<DepartureListFragment>
    {
        FavouriteCheckTask(DepartureListFragment parent, String geoName, Integer number){
            super(parent, geoName, number);
        }
    }

    /**
     * A Station is built from geoName and number and passed to StationSaveTask together with the
     * same pair.
     */
    static class FavouriteToggleTask extends StationSaveTask<DepartureListFragment> {
        FavouriteToggleTask(DepartureListFragment parent, Integer id, String geoName, Integer number) {
            super(parent, new Station(geoName, number), geoName, number);
        }
    }

    protected abstract TextView getDateView();
    protected abstract String getErrorMessage();
    protected abstract ListView getStationListView();
    protected abstract ExpandableListView getGroupedListView();
    protected abstract SmartInfoLocalExpandableAdapter createRunAdapter(Context context, List<StationItem> stationItems);
    protected abstract StationCursorAdapter createStationCursorAdapter(Cursor cursor);
    protected abstract TextView getNameView();
    protected abstract TextView getNumberView();
    protected abstract String formatPlatform(Integer number);
    protected abstract TextView getExtraView();
    protected abstract PollingListAdapter createRunListAdapter();
    protected abstract void openRunDetail(Run line);

    @Override
    public void onViewCreated(View activity, Bundle savedInstanceState)
    {
        super.onViewCreated(activity, savedInstanceState);
        // Each new view starts on the current date, so a date picked before the view was recreated
        // is replaced here.
        selectedDate = new Date();
        Log.w(TAG, "---------------------------!!!!!!!!!!!!!!");
        getDateView().setText(MainApplication.getShortDateFormat().format(selectedDate));
        // The same ListView shows either the run adapter or the station cursor adapter, so
        // onItemClicked branches on inRunMode.
        getStationListView().setOnItemClickListener( (ListView, view, index, id) -> onListItemClick(ListView, view, index, id));
    }

    private void onListItemClick(AdapterView ListView, View view, int index, long id)
    {
        onItemClicked(index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing key, so a missing stationId leads to the geoId
        // branch.
        stationId = bundle.getInt("stationId");
        hasStation = stationId != null && stationId != 0;
        if (stationId == null || stationId == 0)
            geoId = bundle.getInt("geoId");
        // Loading starts before the view exists. This is why loadStationData touches views only
        // through posted runnables.
        loadStationDataAsync();
    }

    private void loadStationDataAsync(){
        MainApplication.submitTask( () -> loadStationData());
    }

    /**
     * Runs as the submitted task. It ends in onLoadFailed when nothing usable was loaded, because
     * every later step reads element 0.
     */
    private void loadStationData(){

        if (hasStation) {
            stationItems = new ArrayList<>();
            if (stationId != null) {
                StationItem stationItem = StationItemProvider.getStationItemById(
                        Objects.requireNonNull(getActivity()), stationId);
                stationItems.add(stationItem);
            }
        }
        else {
            if (geoId != null)
                stationItems = StationItemProvider.loadByStopId(Objects.requireNonNull(getActivity()), geoId);
        }

        if (stationItems == null || stationItems.isEmpty() || stationItems.get(0) == null){
            onLoadFailed();
            return;
        }

        // Both calls post their view work, so they can run here off the main thread.
        scheduleHeaderUpdate();
        refreshDataSource();

        StationItem detail = stationItems.get(0);

        new FavouriteCheckTask(this, detail.getGeoName(), detail.getNumber()).execute();
        // wait until the panel is available
        while (panel== null)
            SystemClock.sleep(100);

        // This runs only after panel is non-null. It selects the first item's id and geo name as a
        // Station constraint.
        updateSelection(Constraint.ConstraintType.Station, detail.getId(), detail.getGeoName());
    }

    @SuppressLint("DefaultLocale")
    protected void scheduleHeaderUpdate(){
        if (stationItems == null || stationItems.size() == 0)
            return;

        // updateHeaderViews touches views, so it is posted to handler instead of being called from
        // the loading task. The fragment is checked there, on the main thread: the loading task
        // can run before the fragment manager has marked the new fragment added.
        handler.post( () -> {
            if (getActivity() != null && isAdded())
                updateHeaderViews();
        });
    }

    private void updateHeaderViews(){
        StationItem station = stationItems.get(0);
        getNameView().setText(station.getGeoName());
        // The number line shows the stop number. The extra line shows the formatted platform in
        // station mode and is empty for a geo id.
        getNumberView().setText(String.format("%d", station.getStopNumber()));
        getExtraView().setText(hasStation
                ? formatPlatform(station.getNumber()) : "");
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        if (isTopFragment()) {
            if (runAdapter != null)
                runAdapter.startPolling();
        }
        else {
            if (runAdapter != null)
                runAdapter.stopPolling();
        }
    }

    protected void refreshDataSource()
    {
        // Live mode needs both a network and a selected date that passes AppUtils.isSameDay. The
        // run adapter is created once and reused by later refreshes.
        if (MainApplication.isNetworkAvailable() && AppUtils.isSameDay(selectedDate))
        {
            inRunMode = true;
            if (runAdapter == null)
                runAdapter = createRunListAdapter();

            // The show step is posted because this method runs on the load task and also on the
            // main thread after a date change. Polling starts at once, before the posted step
            // runs.
            handler.post( () -> showRunList());
            runAdapter.startPolling();
        }
        else {
            // Leaving live mode stops polling, so the run adapter no longer updates while the
            // local list is shown.
            if (runAdapter != null)
                runAdapter.stopPolling();
            refreshContent();
        }
    }

    private void showRunList() {

        ListView listView = getStationListView();
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(runAdapter);
        getGroupedListView().setVisibility(View.GONE);
    }

    /**
     * The visibility switch and the adapter setup are posted. The local query runs on whichever
     * thread called refreshDataSource.
     */
    private void refreshContent() {

        inRunMode = false;
        handler.post( () -> updateListVisibility());

        if (hasStation) {
            // The cursor covers stationId, MainApplication.getVolanId() and selectedDate, and the
            // new adapter replaces the previous one.
            stationAdapter = createStationCursorAdapter(SmartInfoLocalProvider
                    .queryLocalInfo(getActivity(),
                            stationId, MainApplication.getVolanId(),
                            selectedDate));
            handler.post( () -> showStationList());
        }
        else
            handler.post( () -> showGroupedList());
    }

    private void updateListVisibility(){
        if (hasStation){
            getGroupedListView().setVisibility(View.GONE);
            getStationListView().setVisibility(View.VISIBLE);
        }
        else {
            getGroupedListView().setVisibility(View.VISIBLE);
            getStationListView().setVisibility(View.GONE);
        }
    }

    private void showStationList(){
        getStationListView().setAdapter(stationAdapter);
    }

    /**
     * The dialog opens on selectedDate and limits picking to the start and end of the range from
     * MainApplication.getDbListener. Calendar months are 0-based as the dialog expects, so 5 March
     * is passed as month 2.
     */
    public void showDatePicker(){

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        Context context = Objects.requireNonNull(getActivity());

        DatePickerDialog.OnDateSetListener mDateSetListener = (view, year, month, day) -> onDateSet(calendar, view, year, month, day);
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(context,
                mDateSetListener, mYear, mMonth, mDay);
        AppInfo.DateRange range = MainApplication.getDbListener();
        datePickerDialog.getDatePicker().setMinDate(range.start.getTime());
        datePickerDialog.getDatePicker().setMaxDate(range.end.getTime());
        datePickerDialog.show();
    }

    /**
     * Only hour and minute are reset. Seconds and milliseconds carry over from the old
     * selectedDate, so a previous 14:35:20 becomes 00:00:20 on the new day.
     */
    private void onDateSet(Calendar calendar, DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        selectedDate = calendar.getTime();
        setSelectedDate(calendar.getTime());
    }

    /**
     * A new grouped adapter is built from stationItems on every call, and its polling starts right
     * away.
     */
    private void showGroupedList() {
        groupAdapter = createRunAdapter(getActivity(), stationItems);
        getGroupedListView().setAdapter(groupAdapter);
        groupAdapter.startPolling();
    }

    public void toggleFavourite(){
        if (stationItems == null || stationItems.size() == 0)
            return;
        // Only the first station is stored or removed as a favourite.
        MainApplication.submitTask( () -> toggleFirstStationFavourite());
    }

    /**
     * Runs on the submitted task and uses the first item's stop number, geo name and number.
     */
    private void toggleFirstStationFavourite(){
        StationItem stationItem = stationItems.get(0);
        new FavouriteToggleTask(this,
                stationItem.getStopNumber(), stationItem.getGeoName(), stationItem.getNumber()).execute();
    }

    /**
     * This may be called from the load task, so the toast is posted to the handler.
     */
    protected void onLoadFailed() {

        handler.post( () -> showErrorToast());
    }

    private void showErrorToast(){
        Toast.makeText(getActivity(), getErrorMessage(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPause() {

        // Polling resumes through onBackStackChanged or refreshDataSource.
        if (runAdapter != null)
            runAdapter.stopPolling();

        super.onPause();
    }

    /**
     * The child's group key is looked up for selectedDate. A null child is ignored.
     */
    public void onGroupChildClick(int groupPosition, int childPosition)
    {
        ListItem item = (ListItem) groupAdapter.getChild(groupPosition, childPosition);
        if (item == null)
            return;
        Run line = RunProvider.findRun(Objects.requireNonNull(getActivity()), item.getGroupKey(), selectedDate);
        openRunDetail(line);
    }

    /**
     * Does nothing outside live mode. Lookups use the current time because live mode needs
     * selectedDate to pass AppUtils.isSameDay.
     */
    public void onRunRowClick(int chartIndex)
    {
        if (inRunMode) {
            ListItem item = runAdapter.getItem(chartIndex);
            if (item == null)
                return;

            Run line = RunProvider.findRun(Objects.requireNonNull(getActivity()), item.getGroupKey(), new Date());
            openRunDetail(line);
        }
    }

    /**
     * The row type depends on the mode: a SmartRefreshTask.Item in live mode, or the adapter's
     * Cursor moved to that row otherwise. Any exception is logged and the click is dropped.
     */
    protected void onItemClicked(int index){
        try
        {
            if (inRunMode) {
                SmartRefreshTask.Item item = (SmartRefreshTask.Item) getStationListView().getItemAtPosition(index);
                if (item == null)
                    return;
                Run line = RunProvider.findRun(Objects.requireNonNull(getActivity()), item.getGroupKey(), new Date());
                openRunDetail(line);
            }
            else {
                Cursor cursor = (Cursor) stationAdapter.getItem(index);
                if (cursor == null) return;
                SmartInfoLocal local = new SmartInfoLocal(cursor);
                Run line = RunProvider.findRun(Objects.requireNonNull(getActivity()), local.getGroupKey(), selectedDate);
                openRunDetail(line);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, String.format("itemClicked error:%s", ex));
        }
    }

    /**
     * Sets view text directly, so callers must be on the main thread, as onDateSet is.
     */
    protected void setSelectedDate(Date date){
        selectedDate = date;
        getDateView().setText(MainApplication.getShortDateFormat().format(selectedDate));
        refreshDataSource();
    }
}
