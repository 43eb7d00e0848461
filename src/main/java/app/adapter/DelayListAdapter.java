/*
 * Merges the polled departures of all source stops into one list ordered by minutes left, then
 * splits it into consecutive time bands. Each poll result replaces that stop's stored list in
 * latest, and distribute rebuilds every group from all stored lists, so a stop that has not
 * answered yet adds nothing. bindGroup labels each band through the two abstract hooks.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.station.StationItem;

/**
 * Groups the departures of all source stops by the minutes left until they leave: up to 10, 20,
 * 30, 60 minutes, and later (key OVER_AN_HOUR). A collapsed list keeps only the next departure of
 * each line and route in a group.
 */
public abstract class DelayListAdapter extends GroupedListAdapter<Integer> {

    public static final int OVER_AN_HOUR = 61;
    private static final int[] BOUNDS = {10, 20, 30, 60};

    private final boolean collapsed;
    /**
     * Holds the last list for each stop, in the order the stops first answered; a new poll for a
     * stop overwrites its entry instead of adding to it.
     */
    private final Map<StationItem, List<ListItem>> latest = new LinkedHashMap<>();

    public DelayListAdapter(Context context, List<StationItem> sources, boolean collapsed) {
        super(context, sources);
        this.collapsed = collapsed;
    }

    protected abstract Drawable getIconFor(int interval);

    protected abstract String formatDelayLabel(Integer interval);

    /**
     * Returns the first bound not below minutes: 7 gives 10, 25 gives 30, 45 gives 60 and 90 gives
     * OVER_AN_HOUR. Departures already past, with negative minutes, land in 10.
     */
    public static int intervalOf(int minutes) {
        for (int bound : BOUNDS) {
            if (minutes <= bound)
                return bound;
        }
        return OVER_AN_HOUR;
    }

    @Override
    protected void distribute(StationItem source, List<ListItem> items) {
        latest.put(source, items);
        List<ListItem> all = new ArrayList<>();
        for (List<ListItem> list : latest.values()) {
            all.addAll(list);
        }
        Collections.sort(all, (a, b) -> Integer.compare(minutesUntil(a.getTimestamp()), minutesUntil(b.getTimestamp())));
        groups.clear();
        for (ListItem item : all) {
            int interval = intervalOf(minutesUntil(item.getTimestamp()));
            // Because all is sorted, the items of one band are adjacent, so comparing with the
            // last group opens each band exactly once.
            Group<Integer> group = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (group == null || group.getKey() != interval) {
                group = new Group<>(interval);
                groups.add(group);
            }
            // The collapse check only looks inside the current band, so one line can still appear
            // once in each band.
            if (!(collapsed && containsLine(group.getChildren(), item)))
                group.getChildren().add(item);
        }
    }

    @Override
    protected void bindGroup(Group<Integer> group, GroupViewHolder holder) {
        if (holder.labelView != null)
            holder.labelView.setText(formatDelayLabel(group.getKey()));
        if (holder.iconView != null)
            holder.iconView.setImageDrawable(getIconFor(group.getKey()));
    }
}
