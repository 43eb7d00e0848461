/*
 * Flat list of one stop's live departures. The poller on the main looper creates a
 * SmartRefreshTask for the stop and reschedules itself, and each result replaces the whole items
 * list before the view refreshes. getView reuses rows through the ViewHolder set by createView. It
 * puts the route in the title, passes the line and vehicle type to bindView for the subtitle, and
 * fills the time through formatDate.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.main.VehicleType;
import app.smart.SmartRefreshTask;
import app.station.StationItem;

/**
 * The live departures of one stop, polled from the transit server every
 * SmartRefreshTask.getRefreshInterval() seconds. The rows are SmartRefreshTask.Item.
 */
public abstract class PollingListAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView timeView;
    }

    protected Context context;
    protected StationItem source;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<ListItem> items = new ArrayList<>();
    /**
     * stopPolling only cancels the next scheduled run, so a task already created can still finish
     * and replace items afterwards.
     */
    private final Runnable poller = new Runnable() {
        @Override
        public void run() {
            new SmartRefreshTask(source.getId()) {
                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    // A null list becomes empty so that getCount and getItem never meet null.
                    items = getItems() != null ? getItems() : new ArrayList<ListItem>();
                    notifyDataSetChanged();
                }
            };
            handler.postDelayed(this, SmartRefreshTask.getRefreshInterval() * 1000L);
        }
    };

    public PollingListAdapter(Context context, StationItem source) {
        this.context = context;
        this.source = source;
    }

    protected abstract View createView(ViewHolder holder);

    protected abstract String formatDate(int minutes, Date time);

    protected abstract void bindView(TextView subtitleView, String subtitle, VehicleType type);

    /**
     * Removing first leaves a single poller chain even when this is called twice.
     */
    public void startPolling() {
        handler.removeCallbacks(poller);
        handler.post(poller);
    }

    public void stopPolling() {
        handler.removeCallbacks(poller);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = createView(holder);
            view.setTag(holder);
        }
        // Unlike the grouped adapters, these views are used without null checks, so createView
        // must set all three.
        ViewHolder holder = (ViewHolder) view.getTag();
        ListItem item = getItem(position);
        holder.titleView.setText(item.getName());
        bindView(holder.subtitleView, item.getTitle(), item.getInfo());
        Date time = item.getTimestamp();
        // Uses the same minute count as the grouped lists, so both kinds of list show the same
        // number for a departure.
        holder.timeView.setText(formatDate(GroupedListAdapter.minutesUntil(time), time));
        return view;
    }
}
