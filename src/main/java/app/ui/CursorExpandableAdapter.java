/*
 * Base for an expandable list holding four record lists: stations, favourite lines, favourite
 * places and nav plans, shown under fixed group titles. reload clears the lists and submits one
 * background task per DAO, each with the same LIKE filter on name built from searchText. Each task
 * reads its cursor into a private list, then posts the swap and notifyDataSetChanged to handler.
 * The remove methods delete a row and drop it from its list at once. Subclasses supply the child
 * views, onDataChanged and the fade duration.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.main.BaseSearchFragment;
import app.main.WeightAnimation;
import app.main.MainApplication;
import app.navplan.data.NavPlan;
import favourite.FavouriteLine;
import favouriteplace.FavouritePlace;
import station.db.Station;

public abstract class CursorExpandableAdapter extends BaseExpandableListAdapter {
    private static final String TAG = CursorExpandableAdapter.class.getName();
    protected Context context;
    protected List<FavouriteLine> entries = new ArrayList();
    /**
     * Built with the adapter, so it posts to the looper of the thread that constructed it. Every
     * list swap and every loader's notifyDataSetChanged goes through it.
     */
    protected Handler handler = new Handler();
    private String[] groups;
    protected BaseSearchFragment host;
    protected List<NavPlan> items = new ArrayList();
    protected List<FavouritePlace> records = new ArrayList();
    /**
     * Read by reload to build the filter. Null or empty leaves the queries unfiltered.
     */
    protected String searchText;
    protected List<Station> stations = new ArrayList();

    /**
     * Calls reload at once, so loading starts before any subclass constructor body runs.
     */
    public CursorExpandableAdapter(BaseSearchFragment baseSearchFragment, String[] groupNames) {
        this.host = baseSearchFragment;
        this.context = baseSearchFragment.requireContext();
        this.groups = groupNames;
        reload();
    }

    /**
     * Wraps the text in SQL wildcards for a substring LIKE match, so "%%%s%%" with "abc" yields
     * "%abc%". Returns null when there is no text, to pair with a null clause.
     */
    private String[] createSearchArgs() {
        String text = this.searchText;
        if (text == null || text.isEmpty()) {
            return null;
        }
        return new String[]{String.format("%%%s%%", new Object[]{this.searchText})};
    }

    /**
     * Yields e.g. "name LIKE ?", whose single placeholder takes the argument from
     * createSearchArgs. Returns null when there is no text, so the query gets no selection.
     */
    private String createSearchClause(String column) {
        String text = this.searchText;
        if (text == null || text.isEmpty()) {
            return null;
        }
        return String.format("%s LIKE ?", new Object[]{column});
    }

    /**
     * Runs on a background task. The rows are read into a new list off the handler thread, the
     * cursor is closed, and the list is swapped in on the handler thread with the notification.
     */
    private void loadEntries(String selection, String[] selectionArgs) {
        Cursor query = MainApplication.getLineDao().queryRecords(selection, selectionArgs, "name");
        List<FavouriteLine> loaded = new ArrayList();
        if (query.moveToFirst()) {
            do {
                loaded.add(new FavouriteLine(query));
            } while (query.moveToNext());
        }
        query.close();
        this.handler.post(() -> {
            this.entries.clear();
            this.entries.addAll(loaded);
            notifyDataSetChanged();
        });
    }

    private void loadItems(String selection, String[] selectionArgs) {
        Cursor query = MainApplication.getNavPlanDao().queryRecords(selection, selectionArgs, "name");
        List<NavPlan> loaded = new ArrayList();
        if (query.moveToFirst()) {
            do {
                loaded.add(new NavPlan(query));
            } while (query.moveToNext());
        }
        query.close();
        this.handler.post(() -> {
            this.items.clear();
            this.items.addAll(loaded);
            notifyDataSetChanged();
        });
    }

    private void loadRecords(String selection, String[] selectionArgs) {
        Cursor query = MainApplication.getFavouritePlaceDao().queryRecords(selection, selectionArgs, "name");
        List<FavouritePlace> loaded = new ArrayList();
        if (query.moveToFirst()) {
            do {
                loaded.add(new FavouritePlace(query));
            } while (query.moveToNext());
        }
        query.close();
        this.handler.post(() -> {
            this.records.clear();
            this.records.addAll(loaded);
            notifyDataSetChanged();
        });
    }

    /**
     * Follows the same pattern as the other loaders, plus a second post for onDataChanged. The
     * handler runs posts in order, so the hook runs after the station list is filled. Only this
     * loader calls the hook, so the hook may run before or after the other three lists arrive.
     */
    private void loadStations(String selection, String[] selectionArgs) {
        Cursor query = MainApplication.getStationDao().queryRecords(selection, selectionArgs, "name");
        List<Station> loaded = new ArrayList();
        if (query.moveToFirst()) {
            do {
                loaded.add(new Station(query));
            } while (query.moveToNext());
        }
        query.close();
        this.handler.post(() -> {
            this.stations.clear();
            this.stations.addAll(loaded);
            notifyDataSetChanged();
        });
        this.handler.post(this::onDataChanged);
    }

    @Override
    public boolean hasStableIds() {
        // Group ids are positions over a fixed groups array, so they stay the same across reloads.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    protected abstract void onDataChanged();

    /**
     * Deletes the row on the calling thread before dropping it from the list. List.remove matches
     * by equals, so the argument need not be the same instance as the one held.
     */
    protected void removeEntry(FavouriteLine favouriteLine) {
        MainApplication.getLineDao().deleteRecord(favouriteLine);
        this.entries.remove(favouriteLine);
        notifyDataSetChanged();
    }

    protected void removeItem(NavPlan navPlan) {
        MainApplication.getNavPlanDao().deleteRecord(navPlan);
        this.items.remove(navPlan);
        notifyDataSetChanged();
    }

    protected void removeRecord(FavouritePlace place) {
        MainApplication.getFavouritePlaceDao().deleteRecord(place);
        this.records.remove(place);
        notifyDataSetChanged();
    }

    protected void removeStation(Station station) {
        MainApplication.getStationDao().deleteRecord(station);
        this.stations.remove(station);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return this.groups.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public String getGroup(int groupPosition) {
        // Out-of-range positions return null instead of throwing.
        if (groupPosition < 0 || groupPosition >= this.groups.length) {
            return null;
        }
        return this.groups[groupPosition];
    }

    /**
     * Clears all four lists on the calling thread without notifying, then submits one task per
     * list with the same clause and args. Each loader swaps in its own results and notifies when
     * it finishes, so the lists refill independently.
     */
    public void reload() {
        this.stations.clear();
        this.entries.clear();
        this.records.clear();
        this.items.clear();
        String createSearchClause = createSearchClause("name");
        String[] createSearchArgs = createSearchArgs();
        MainApplication.submitTask(() -> loadStations(createSearchClause, createSearchArgs));
        MainApplication.submitTask(() -> loadEntries(createSearchClause, createSearchArgs));
        MainApplication.submitTask(() -> loadRecords(createSearchClause, createSearchArgs));
        MainApplication.submitTask(() -> loadItems(createSearchClause, createSearchArgs));
    }

    protected abstract int getAnimationDuration();

    protected void fadeView(View view, boolean expand) {
        // Animates the weight from 0 to 1 to expand, and from 1 to 0 to collapse, over the
        // subclass's getAnimationDuration.
        WeightAnimation weightAnimation = new WeightAnimation(view, expand ? 0 : 1, expand ? 1 : 0);
        weightAnimation.setDuration(getAnimationDuration());
        view.startAnimation(weightAnimation);
    }
}
