package app.route.map;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.AppUtils;
import app.main.VehicleType;
import app.model.Run;
import runstop.RunStop;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List adapter over a run's departures. Subclasses supply the row views, the text binding and the
 * icons; this class handles selections and the three icon slots.
 */
public abstract class DepartureAdapter extends BaseAdapter {
    private static final String TAG = DepartureAdapter.class.getName();
    protected Context context;
    protected LayoutInflater inflater;
    protected List<RunStop> departures = Collections.emptyList();
    protected Run run;
    /**
     * Fixed at construction and never refreshed, so findFirstUpcoming measures against the moment
     * the adapter was created.
     */
    protected Date threshold;
    /**
     * Copy-on-write, so getView iterates a snapshot while setSelection or setSelections replace
     * the contents.
     */
    protected List<StopStatus> selections = new CopyOnWriteArrayList<>();
    private PositionListener positionListener;

    public DepartureAdapter(Context context, List<RunStop> departures, Run run) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.run = run;
        // Stored by reference, not copied.
        this.departures = departures;
        // one minute ago
        threshold = new Date(new Date().getTime() - 1000 * 60);
    }

    /**
     * Times are built on today's date, whatever the run's date is. For example, start 08:00 with
     * during times 0, 3 and 5 gives 08:00, 08:03 and 08:08. Calendar.add carries past midnight
     * into the next day. An empty cursor gives an empty list. The cursor is not closed here.
     */
    protected static List<RunStop> readDepartures(Cursor cursor, Run run) {
        Calendar cal = Calendar.getInstance();
        List<RunStop> list = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            Date now = new Date();
            cal.setTime(now);
            cal.set(Calendar.HOUR_OF_DAY, run.getStartHour());
            cal.set(Calendar.MINUTE, run.getStartMinute());
            // each departure time is accumulated from the run's start time
            do {
                RunStop departure = new RunStop(cursor);
                cal.add(Calendar.MINUTE, departure.getDuringTime());
                departure.setDate(cal.getTime());
                list.add(departure);
            } while (cursor.moveToNext());
        }
        return list;
    }

    // Selection of the stop preceding the given departure, unless it is real-time.
    private StopStatus findSelection(RunStop departure) {
        if (selections.isEmpty())
            return null;
        RunStop previousDeparture = findPreviousDeparture(departure);
        if (previousDeparture == null)
            return null;
        StopStatus result = null;
        for (StopStatus selection : selections) {
            // The loop stops at the first selection whose station id matches. If that selection
            // is real-time, the result is null even when a later selection would match.
            if (selection.getStationId() == previousDeparture.getCategoryId()) {
                if (!selection.isRealTime()) {
                    result = selection;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Index 0 is skipped, so the first row never has a predecessor. If several rows share a
     * category id, the first match at index 1 or later wins.
     */
    private RunStop findPreviousDeparture(RunStop departure) {
        for (int i = 0; i < departures.size(); i++) {
            if (i == 0)
                continue;
            RunStop dep = departures.get(i);
            if (dep.getCategoryId().compareTo(departure.getCategoryId()) == 0)
                return departures.get(i - 1);
        }
        return null;
    }

    /**
     * Rows are recycled, so all three icon slots are reset before setting them. Otherwise a
     * previous row's top or bottom icon would stay visible. Icons are tinted when the selection's
     * route id equals the run id.
     */
    private void bindRow(StopStatus selection, RunStop departure, ViewHolder holder) {
        holder.topIcon.setVisibility(View.INVISIBLE);
        holder.bottomIcon.setVisibility(View.INVISIBLE);
        holder.icon.setVisibility(View.VISIBLE);
        if (selection == null) {
            holder.icon.setImageDrawable(getDefaultIcon(run.getVehicleType()));
        } else if (selection.isRealTime()) {
            holder.icon.setImageDrawable(getLineIcon(run.getVehicleType(), selection.getRouteId() == run.getId()));
        } else {
            holder.icon.setImageDrawable(getDefaultIcon(run.getVehicleType()));
            holder.topIcon.setImageDrawable(getAlertIcon(run.getVehicleType(), selection.getRouteId() == run.getId()));
            holder.topIcon.setVisibility(View.VISIBLE);
        }
        StopStatus selectionForDeparture = findSelection(departure);
        if (selectionForDeparture == null)
            return;
        // The bottom icon marks the row that follows the selected stop.
        holder.bottomIcon.setImageDrawable(getSelectedIcon(run.getVehicleType(), selectionForDeparture.getRouteId() == run.getId()));
        holder.bottomIcon.setVisibility(View.VISIBLE);
    }

    protected abstract View createView(ViewGroup parent, ViewHolder holder);

    /**
     * Returns the first selection whose station id matches this departure, or null.
     */
    protected StopStatus findSelectionFor(RunStop departure) {
        if (selections.isEmpty())
            return null;
        for (StopStatus selection : selections) {
            if (selection.getStationId() == departure.getCategoryId()) {
                return selection;
            }
        }
        return null;
    }

    /**
     * Returns 0 both when the list is empty and when every departure is past the threshold, which
     * is the same as pointing at the first row.
     */
    public int findFirstUpcoming() {
        for (int i = 0; i < departures.size(); i++) {
            if (departures.get(i).getDate().getTime() > threshold.getTime())
                return i;
        }
        return 0;
    }

    protected abstract Drawable getLineIcon(VehicleType vehicleType, boolean tinted);

    protected abstract Drawable getAlertIcon(VehicleType vehicleType, boolean tinted);

    protected abstract Drawable getSelectedIcon(VehicleType vehicleType, boolean tinted);

    @Override
    public int getCount() {
        return departures.size();
    }

    @Override
    public long getItemId(int i) {
        return departures.get(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = createView(parent, holder);
            view.setTag(holder);
        }
        // Each inflated view gets its holder once through its tag, and recycled views reuse it.
        // bindRow runs after bindItem, so the icon state comes from bindRow.
        ViewHolder holder = (ViewHolder) view.getTag();
        RunStop departure = getItem(position);
        StopStatus selection = findSelectionFor(departure);
        bindItem(position, selection, departure, holder);
        bindRow(selection, departure, holder);
        return view;
    }


    @Override
    public RunStop getItem(int i) {
        return departures.get(i);
    }

    protected abstract Drawable getDefaultIcon(VehicleType vehicleType);

    /**
     * Returns the stop order of the first departure whose category id equals the station id, or
     * 0 if there is none.
     */
    protected int getOrderFor(int stationId) {
        for (RunStop departure : departures) {
            if (departure.getCategoryId() == stationId)
                return departure.getOrder();
        }
        return 0;
    }

    /**
     * Returns the row of the first departure whose category id equals the stop index, or 0 if
     * there is none.
     */
    private int getPositionFor(int stopIndex) {
        for (int i = 0; i < departures.size(); i++) {
            if (departures.get(i).getCategoryId() == stopIndex)
                return i;
        }
        return 0;
    }

    public List<RunStop> getDepartures() {
        return departures;
    }

    protected abstract void bindItem(int position, StopStatus selection, RunStop departure, ViewHolder holder);

    /**
     * The contents are copied in, so the caller's list is not kept. A null or empty list just
     * clears the selections.
     */
    void setSelections(List<StopStatus> selections) {
        this.selections.clear();
        if (selections != null && selections.size() > 0)
            this.selections.addAll(selections);
        notifyDataSetChanged();
    }

    /**
     * Replaces every selection with this single one. The listener is called only for a non-null
     * selection.
     */
    void setSelection(StopStatus selection) {
        selections.clear();
        if (selection != null)
            selections.add(selection);
        notifyDataSetChanged();
        if (positionListener != null && selection != null)
            positionListener.onPositionChanged(getPositionFor(selection.getStopIndex()));
    }

    /**
     * On attach, the listener immediately receives the first upcoming row, but only when the
     * run's date is today. Passing null detaches the listener.
     */
    void setPositionListener(PositionListener listener) {
        positionListener = listener;
        if (positionListener == null)
            return;
        if (AppUtils.isSameDay(run.getDate()))
            positionListener.onPositionChanged(findFirstUpcoming());
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    public static class ViewHolder {
        public ImageView icon;
        public ImageView topIcon;
        public ImageView bottomIcon;
        public TextView lineView, destinationView, timeView, minutesView;
    }
}
