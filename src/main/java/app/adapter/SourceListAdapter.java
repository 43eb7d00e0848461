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
        for (StationItem source : sources) {
            groups.add(new Group<>(source));
        }
    }

    protected abstract String formatCount(int size);

    /**
     * With grouping on, a collapsed list keeps only the next departure of each line and route.
     */
    protected boolean isGroupingEnabled() {
        return true;
    }

    @Override
    protected void distribute(StationItem source, List<ListItem> items) {
        for (Group<StationItem> group : groups) {
            if (group.getKey().equals(source)) {
                group.getChildren().clear();
                for (ListItem item : items) {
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
            holder.countView.setText(formatCount(group.getChildren().size()));
    }
}
