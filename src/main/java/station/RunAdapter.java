/*
 * Adapts a list of stop items and a date to the local-timetable expandable adapter, always passing
 * false as its last constructor argument.
 */
package station;

import android.content.Context;

import app.departures.SmartInfoLocalExpandableAdapter;
import app.station.StationItem;

import java.util.Date;
import java.util.List;

/**
 * A stop's departures on a date from the local timetable, one group per platform.
 */
public class RunAdapter extends SmartInfoLocalExpandableAdapter {

    public RunAdapter(Context context, List<StationItem> sources, Date date) {
        super(context, sources, date, false);
    }
}
