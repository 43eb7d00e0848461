/*
 * Groups are built from the sources at construction and again on setSources. distribute finds the
 * group whose key equals the polled stop and replaces its rows, and may keep only the first
 * departure of each line and route.
 */
package app.adapter;

import android.content.Context;

import java.util.List;

import app.station.StationItem;

/**
 * One group per source stop, in the order of the sources.
 */
public abstract class SourceListAdapter extends GroupedListAdapter<StationItem> {

    private final boolean collapsed;

    public SourceListAdapter(Context context, String name, List<StationItem> sources, boolean collapsed) {
        super(context, sources);
        this.collapsed = collapsed;
        buildGroups(sources);
    }

    /**
     * The groups are rebuilt empty, so rows shown before reappear only after the next poll of
     * their stop.
     */
    private void buildGroups(List<StationItem> sources) {
        groups.clear();
        for (StationItem source : sources) {
            groups.add(new Group<>(source));
        }
    }

    /**
     * The groups follow the new sources.
     */
    @Override
    public void setSources(List<StationItem> sources) {
        // The groups are rebuilt before the superclass notifies the view, so the view never sees
        // groups from the old sources.
        buildGroups(sources);
        super.setSources(sources);
    }

    /**
     * The group header's platform text.
     */
    protected abstract String formatCount(int platform);

    /**
     * With grouping on, a collapsed list keeps only the next departure of each line and route.
     */
    protected boolean isGroupingEnabled() {
        return true;
    }

    @Override
    protected void distribute(StationItem source, List<ListItem> items) {
        // Keys are matched with StationItem.equals. A polled stop with no equal group is ignored,
        // and a stop listed twice in sources fills both groups.
        for (Group<StationItem> group : groups) {
            if (group.getKey().equals(source)) {
                group.getChildren().clear();
                for (ListItem item : items) {
                    // Items are kept in the order they arrive, so when collapsing, the first
                    // listed departure of a line and route wins and later ones with the same title
                    // and name are dropped.
                    if (!(collapsed && isGroupingEnabled() && containsLine(group.getChildren(), item)))
                        group.getChildren().add(item);
                }
            }
        }
    }

    @Override
    protected void bindGroup(Group<StationItem> group, GroupViewHolder holder) {
        if (holder.titleView != null)
            holder.titleView.setText(group.getKey().getGeoName());
        if (holder.countView != null)
            holder.countView.setText(formatCount(group.getKey().getNumber()));
    }
}
