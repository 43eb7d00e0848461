/*
 * Base for expandable departure lists. The poller runnable on the main-thread handler starts one
 * SmartRefreshTask per source stop and reposts itself. Each task's result goes to the subclass's
 * distribute, which updates groups, and then the view is told to refresh. The
 * BaseExpandableListAdapter methods read groups by position, and getGroupView and getChildView
 * reuse row views through holders that the subclass fills in createGroupView and createChildView.
 * Each startPolling needs a matching stopPolling, because the runnable otherwise keeps
 * rescheduling itself.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.main.VehicleType;
import app.smart.SmartRefreshTask;
import app.station.StationItem;

/**
 * Expandable departure list whose groups are keyed by K. The live departures of every source stop
 * are polled from the transit server every SmartRefreshTask.getRefreshInterval() seconds and handed
 * to distribute, which puts them into the groups.
 */
public abstract class GroupedListAdapter<K> extends BaseExpandableListAdapter {

    /**
     * The HH:mm pattern gives 24-hour time, for example 07:05.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * A key with its rows; children is the live list that distribute fills and the adapter counts
     * and indexes directly.
     */
    public static class Group<K> {
        private final K key;
        private final List<ListItem> children = new ArrayList<>();

        public Group(K key) {
            this.key = key;
        }

        public K getKey() {
            return key;
        }

        public List<ListItem> getChildren() {
            return children;
        }
    }

    /**
     * Views of one child row, kept in the row's tag; getChildView skips binding a detail, name,
     * time, title or count view that createChildView left null.
     */
    public static class ChildViewHolder {
        public TextView titleView;
        public TextView detailView;
        public TextView nameView;
        public TextView timeView;
        public TextView countView;
    }

    /**
     * Views of one group header, kept in its tag; any of them may stay null and is then skipped
     * when binding.
     */
    public static class GroupViewHolder {
        public ImageView indicatorView;
        public ImageView arrowView;
        public ImageView iconView;
        public TextView titleView;
        public TextView countView;
        public TextView labelView;
    }

    protected Context context;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected List<StationItem> sources;
    protected List<Group<K>> groups = new ArrayList<>();
    /**
     * Runs on the main looper and requests every source, then schedules itself again after
     * getRefreshInterval seconds; for example, 30 becomes 30000 ms, computed in long.
     */
    private final Runnable poller = new Runnable() {
        @Override
        public void run() {
            for (StationItem source : sources) {
                requestDepartures(source);
            }
            handler.postDelayed(this, SmartRefreshTask.getRefreshInterval() * 1000L);
        }
    };

    public GroupedListAdapter(Context context, List<StationItem> sources) {
        this.context = context;
        this.sources = sources;
    }

    protected abstract View createChildView(ViewGroup parent, ChildViewHolder holder);

    protected abstract View createGroupView(ViewGroup parent, GroupViewHolder holder);

    protected abstract String formatTime(int minutes, Date time);

    protected abstract Drawable getCollapsedIcon();

    protected abstract Drawable getExpandedIcon();

    protected abstract void bindChildView(TextView lineView, View row, String line, VehicleType type);

    /**
     * Fills the group header: its key's own views are bound by bindGroup.
     */
    protected abstract void bindGroup(Group<K> group, GroupViewHolder holder);

    /**
     * Puts the polled departures of one source stop into the groups.
     */
    protected abstract void distribute(StationItem source, List<ListItem> items);

    /**
     * Only swaps the list that the poller and findSource read; the existing groups keep their rows
     * until the next distribute.
     */
    public void setSources(List<StationItem> sources) {
        this.sources = sources;
        notifyDataSetChanged();
    }

    /**
     * Removing first keeps a single poller chain even when this is called twice; the first poll
     * runs on a later turn of the main loop.
     */
    public void startPolling() {
        handler.removeCallbacks(poller);
        handler.post(poller);
    }

    public void stopPolling() {
        handler.removeCallbacks(poller);
    }

    /**
     * Constructing the task is all this method does with it. Its result arrives in onPostExecute,
     * where a null item list becomes an empty one, so distribute treats the stop as having no
     * departures.
     */
    private void requestDepartures(final StationItem source) {
        new SmartRefreshTask(source.getId()) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                List<ListItem> items = getItems();
                distribute(source, items != null ? items : new ArrayList<ListItem>());
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Whole minutes until time, truncated toward zero: 90 s ahead gives 1, 90 s past gives -1, and
     * 30 s either way gives 0. A null time counts as 0.
     */
    protected static int minutesUntil(Date time) {
        return time == null ? 0 : (int) ((time.getTime() - System.currentTimeMillis()) / 60000L);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Group<K> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Out-of-range positions give null instead of an exception, unlike getGroup and
     * getChildrenCount.
     */
    @Override
    public ListItem getChild(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size())
            return null;
        List<ListItem> children = groups.get(groupPosition).getChildren();
        return childPosition < 0 || childPosition >= children.size() ? null : children.get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds is false, so a row is not tracked across refreshes
     * that reorder the groups.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            GroupViewHolder holder = new GroupViewHolder();
            view = createGroupView(parent, holder);
            view.setTag(holder);
        }
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        // The expand state shows on the arrow, or on the indicator in layouts without an arrow.
        ImageView stateView = holder.arrowView != null ? holder.arrowView : holder.indicatorView;
        if (stateView != null)
            stateView.setImageDrawable(isExpanded ? getExpandedIcon() : getCollapsedIcon());
        bindGroup(getGroup(groupPosition), holder);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            ChildViewHolder holder = new ChildViewHolder();
            view = createChildView(parent, holder);
            view.setTag(holder);
        }
        ChildViewHolder holder = (ChildViewHolder) view.getTag();
        ListItem item = getChild(groupPosition, childPosition);
        if (holder.detailView != null)
            bindChildView(holder.detailView, view, item.getTitle(), item.getInfo());
        if (holder.nameView != null)
            holder.nameView.setText(item.getName());
        if (holder.timeView != null)
            holder.timeView.setText(formatTime(minutesUntil(item.getTimestamp()), item.getTimestamp()));
        // The title and count views show the stop the row came from, found by source id; when no
        // source matches, both keep whatever text the reused view already had.
        StationItem source = findSource(item.getSourceId());
        if (holder.titleView != null && source != null)
            holder.titleView.setText(source.getGeoName());
        if (holder.countView != null && source != null)
            holder.countView.setText(String.valueOf(source.getNumber()));
        return view;
    }

    /**
     * Whether the list already holds a departure of the item's line and route.
     */
    protected static boolean containsLine(List<ListItem> children, ListItem item) {
        // String.valueOf keeps a null child field from throwing; when the item's own title or name
        // is null, equals is false and the item counts as new.
        for (ListItem child : children) {
            if (String.valueOf(child.getTitle()).equals(item.getTitle())
                    && String.valueOf(child.getName()).equals(item.getName()))
                return true;
        }
        return false;
    }

    /**
     * Linear scan comparing the boxed id with equals; a null id or a null source list gives null.
     */
    protected StationItem findSource(Integer id) {
        if (id == null || sources == null)
            return null;
        for (StationItem source : sources) {
            if (id.equals(source.getId()))
                return source;
        }
        return null;
    }
}
