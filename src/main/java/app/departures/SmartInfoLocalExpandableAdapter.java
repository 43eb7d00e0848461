/*
 * Shows departures read from the local timetable for the source stops on one date, instead of live
 * polls. startPolling submits loadRuns through MainApplication.submitTask. loadRuns queries
 * SmartInfoLocalProvider, turns each cursor row into a SmartInfoLocal, and posts distributeRuns
 * and the refresh to the main-thread handler. Rows reach their group by stop id, and startPolling
 * runs once without rescheduling.
 */
package app.departures;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.adapter.GroupedListAdapter;
import app.adapter.ListItem;
import app.main.MainApplication;
import app.smartinfo.GroupDistrictAdapter;
import app.station.StationItem;
import app.transit.SmartInfoLocal;

import com.melvaro.menetrend.core.sql.smartinfolocal.SmartInfoLocalProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Expandable list with one group per source StationItem. Each poll rereads local departures and
 * sorts them into their groups.
 */
public abstract class SmartInfoLocalExpandableAdapter extends GroupDistrictAdapter {

    private static final String TAG = SmartInfoLocalExpandableAdapter.class.getName();
    /**
     * The service day the local query covers; it is set once in the constructor.
     */
    private Date date;

    public SmartInfoLocalExpandableAdapter(Context context, List<StationItem> sources, Date date, boolean sameLineName) {
        // sources must be non-empty, because the first item's geo name is passed to the
        // superclass.
        super(context, sources.get(0).getGeoName(), sources, sameLineName);
        this.date = date;
    }

    @Override
    public void startPolling() {
        // The rows are loaded in a submitted task, and the distribution and refresh are posted to
        // handler afterwards.
        Runnable r = () -> loadRuns();
        MainApplication.submitTask(r);
    }

    /**
     * Touches no group or view, so it can run in the submitted task; only the posted runnable
     * changes groups.
     */
    protected void loadRuns(){
        Cursor cursor = SmartInfoLocalProvider.queryLocalInfoByStops(context,
                sources, MainApplication.getVolanId(),
                date);
        List<ListItem> runs;
        try {
            // Sized to the row count up front, so the list does not grow while reading.
            runs = new ArrayList<>(cursor.getCount());
            if (cursor.moveToFirst())
            {
                // A row that fails to convert stops the reading, but the rows read so far are
                // still distributed.
                try {
                    do {
                        // Each SmartInfoLocal is built from the row the cursor currently points
                        // at.
                        runs.add(new SmartInfoLocal(cursor));
                    } while (cursor.moveToNext());
                }
                catch (Exception ex){
                    Log.e(TAG, "startOnlineRequest Error:%s", ex);
                }
            }

        } finally {
            // The cursor is closed even if reading throws, and in that case no refresh is posted.
            cursor.close();
        }
        // The rows go into the groups on the main thread, together with the list's notice.
        handler.post(new Runnable() {
            @Override
            public void run() {
                distributeRuns(runs);
                notifyDataSetChanged();
            }
        });
    }

    private void distributeRuns(List<ListItem> runs){
        // Children are cleared first, so each poll replaces the rows instead of appending to them.
        for (GroupedListAdapter.Group<StationItem> group : groups)
            group.getChildren().clear();

        for(ListItem item : runs){
            GroupedListAdapter.Group<StationItem> group = findGroupById(item.getSourceId());
            // Rows whose source id matches no group are dropped.
            if (group == null)
                continue;

            group.getChildren().add(item);
        }
    }

    /**
     * Compares the ids as ints, so equal ids match even when they are distinct Integer objects.
     */
    private GroupedListAdapter.Group<StationItem> findGroupById(Integer id){
        for (GroupedListAdapter.Group<StationItem> group : groups){
            // The source id is unboxed, so a row must carry a non-null source id.
            if (group.getKey().getId() == id.intValue())
                return group;
        }
        return null;
    }

    @Override
    protected boolean isGroupingEnabled() {
        return false;
    }
}
