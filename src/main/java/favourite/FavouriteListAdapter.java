/*
 * Backs the favourites list with four fixed groups: group 0 holds stations, 1 favourite lines, 2
 * favourite places and 3 navigation plans, read from the inherited stations, entries, records and
 * items lists. The same index mapping is repeated in getChildView, getChildrenCount,
 * handleChildClick and the header toggles in getGroupView, so all of them must change together. A
 * SwipeListener on the list view decides whether a row tap opens the item or fades the row's
 * delete button. Each delete button calls the matching inherited remove method.
 */
package favourite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvaro.menetrend.core.sql.line.LineProvider;
import com.melvaro.menetrend.core.sql.nearplaces.NearPlacesProvider;
import com.melvaro.menetrend.core.sql.stationitem.StationItemProvider;
import com.melvaro.mvk.R;
import com.melvaro.mvk.navigation.NavigationActivity;
import com.melvaro.mvk.nearplaces.PlaceDetailFragment;
import com.melvaro.mvk.timetable.TimetableDetailFragment;

import java.util.List;
import java.util.Objects;

import app.main.BaseSearchFragment;
import app.main.SwipeListener;
import app.database.NamedRecord;
import app.main.MainApplication;
import app.navplan.data.NavPlan;
import app.station.StationItem;
import app.ui.CursorExpandableAdapter;
import app.map.PlaceItem;
import favouriteplace.FavouritePlace;
import station.VirtualStationFragment;
import station.db.Station;

public class FavouriteListAdapter extends CursorExpandableAdapter {

    private static final String TAG = FavouriteListAdapter.class.getName();

    /**
     * Kept after construction so that onDataChanged can expand the station group.
     */
    private ExpandableListView listView;

    @SuppressLint("ClickableViewAccessibility")
    public FavouriteListAdapter(BaseSearchFragment host, ExpandableListView listView) {
        super(host, MainApplication.getAppContext().getResources().getStringArray(R.array.favourite_spinner_labels));
        this.listView = listView;
        // The one SwipeListener instance is both the list's touch listener and, captured by the
        // lambda, the swipe state that onChildClick reads, so a tap that ends a swipe is told
        // apart from a plain tap.
        SwipeListener listener = new SwipeListener();
        listView.setOnTouchListener(listener);
        listView.setOnChildClickListener((p, v, g, c, i) -> onChildClick(listener, p, v, g, c, i));
    }

    private View getTimetableView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused here; each call inflates a fresh row, so the delete listener
        // is always bound to the item at this position.
        View view = inflateLayout(R.layout.favourite_timetable);
        final FavouriteLine item = entries.get(position);
        TextView detail = (TextView) view.findViewById(R.id.tt_detail);
        detail.setText(item.getDetail());
        TextView number = (TextView) view.findViewById(R.id.tt_number);
        number.setText(item.getName());
        // The number badge is coloured by the line's vehicle type.
        number.setBackgroundColor(item.getVehicleType().getBackgroundColor());
        view.findViewById(R.id.fnpli_delete).setOnClickListener(v -> removeTimetable(item, v));
        return view;
    }

    private View getNearPlaceView(final int position, View convertView, ViewGroup parent) {
        View view = inflateLayout(R.layout.favourite_near_places);
        final FavouritePlace item = records.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.fnp_icon);
        icon.setImageDrawable(item.getPoiType().getIcon());
        TextView detail = (TextView) view.findViewById(R.id.fnp_detail);
        detail.setText(item.getName());
        view.findViewById(R.id.fnpli_delete).setOnClickListener(v -> removeNearPlace(item, v));
        return view;
    }

    private View getNavView(final int position, View convertView, ViewGroup parent) {
        View view = inflateLayout(R.layout.favourite_nav);
        final NavPlan item = items.get(position);
        TextView nameA = (TextView) view.findViewById(R.id.fn_from);
        TextView nameB = (TextView) view.findViewById(R.id.fn_to);
        nameA.setText(item.getPointAName());
        nameB.setText(item.getPointBName());
        view.findViewById(R.id.fnpli_delete).setOnClickListener(v -> removeNav(item, v));
        return view;
    }

    /**
     * Maps a tapped row to its action using the same group order as getChildView; an unknown group
     * only logs an error and opens nothing.
     */
    private void handleChildClick(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                openStation(stations.get(childPosition));
                break;
            case 1:
                openLine(entries.get(childPosition));
                break;
            case 2:
                openNearPlace(records.get(childPosition));
                break;
            case 3:
                startNavigation(items.get(childPosition));
                break;
            default:
                Log.e(TAG, String.format("Unknown groupPosition:%d", groupPosition));
        }

    }

    private void removeTimetable(FavouriteLine line, View v) {
        removeEntry(line);
    }

    private void removeNearPlace(FavouritePlace place, View v) {
        removeRecord(place);
    }

    private void removeNav(NavPlan plan, View v) {
        removeItem(plan);
    }

    private void removeStation(Station station, View v) {
        // A one-argument call cannot match this two-argument method, so it resolves to the
        // removeStation overload that takes only the station, not to a recursive call.
        removeStation(station);
    }

    /**
     * Always returns true, so the list treats the click as handled either way. During a swipe the
     * row is not opened; instead its delete button is faded, with the flag true for a
     * right-to-left swipe and false for any other direction.
     */
    private boolean onChildClick(SwipeListener listener, ExpandableListView p, View v, int groupPosition, int childPosition, long i) {
        if (!listener.isSwiping()) {
            handleChildClick(groupPosition, childPosition);
            return true;
        } else {
            fadeView(v.findViewById(R.id.fnpli_delete), listener.getSwipeDirection() == SwipeListener.SwipeDirection.RL);
        }
        return true;
    }

    private View inflateLayout(int layoutId) {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
    }

    @Override
    public NamedRecord getChild(int groupPosition, int childPosition) {
        return null;
    }

    protected View getStationView(final int position, View convertView, ViewGroup parent) {
        View view = inflateLayout(R.layout.favourite_station);
        final Station item = stations.get(position);
        TextView detail = (TextView) view.findViewById(R.id.st_detail);
        detail.setText(item.getName());
        TextView stationNumber = (TextView) view.findViewById(R.id.st_station_number);
        // vsl_order is used as a format string, with the station number as its argument.
        stationNumber.setText(String.format(context.getText(R.string.vsl_order).toString(), item.getNumber()));
        view.findViewById(R.id.fnpli_delete).setOnClickListener(v -> removeStation(item, v));
        return view;
    }

    protected void openLine(FavouriteLine favouriteLine) {
        Bundle args = new Bundle();
        // The full line is fetched again by name through LineProvider and passed to
        // TimetableDetailFragment under the "line" key.
        args.putParcelable("line", LineProvider.findLineByName(context, favouriteLine.getName()));
        host.setupChildFragment(new TimetableDetailFragment(), args);
    }

    protected void startNavigation(NavPlan navPlan) {
        // Without a network the tap does nothing, and no message is shown.
        if (!MainApplication.isNetworkAvailable()) { return; }
        Bundle bundle = new Bundle();
        bundle.putParcelable("nav_plan", navPlan);
        Intent intent = new Intent(context, NavigationActivity.class);
        intent.putExtras(bundle);
        Objects.requireNonNull(context);
        context.startActivity(intent);
    }

    protected void openNearPlace(FavouritePlace place) {
        // Places are matched by name only; when several match, the first is opened, and when none
        // match the tap is ignored.
        List<? extends PlaceItem> places = NearPlacesProvider.findPlacesByName(context, place.getName());
        if (places == null || places.isEmpty()) { return; }
        Bundle bundle = new Bundle();
        bundle.putParcelable("near_place", places.get(0));
        bundle.putString("detail_title", context.getString(R.string.near_places));
        host.setupChildFragment(new PlaceDetailFragment(), bundle);
    }

    protected void openStation(Station station) {
        // The lookup uses both the name and the number; only the first match's id is passed on as
        // "stationId", and a tap with no match has no effect.
        List<StationItem> items = StationItemProvider.loadByStopNameAndCarNumber(context, station.getName(), station.getNumber());
        if (items == null || items.isEmpty()) { return; }
        Bundle args = new Bundle();
        args.putInt("stationId", items.get(0).getId());
        host.setupChildFragment(new VirtualStationFragment(), args);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View result;
        switch (groupPosition) {
            case 0:
                result = getStationView(childPosition, convertView, parent);
                break;
            case 1:
                result = getTimetableView(childPosition, convertView, parent);
                break;
            case 2:
                result = getNearPlaceView(childPosition, convertView, parent);
                break;
            case 3:
                result = getNavView(childPosition, convertView, parent);
                break;
            default:
                Log.e(TAG, String.format("Unknow groupPosition:%d", groupPosition));
                result = getStationView(childPosition, convertView, parent);
        }

        return result;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts come from the same four lists; any other group logs an error and reports zero
        // children.
        List<?> list;
        switch (groupPosition) {
            case 0:
                list = stations;
                break;
            case 1:
                list = entries;
                break;
            case 2:
                list = records;
                break;
            case 3:
                list = items;
                break;
            default:
                Log.e(TAG, String.format("Unknown groupPosition: %d", groupPosition));
                return 0;
        }
        return list.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        // Unlike child rows, headers reuse convertView when the list supplies one.
        if (convertView == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.favourite_list_header, null);
        } else {
            view = convertView;
        }
        TextView header = (TextView) view.findViewById(R.id.flh_text);
        ImageView open = (ImageView) view.findViewById(R.id.flh_open_close);
        header.setText(getGroup(groupPosition));
        int count = getChildrenCount(groupPosition);
        // An empty group hides the open/close arrow but keeps its space, because INVISIBLE is used
        // rather than GONE. Otherwise the arrow shows close while expanded and open while
        // collapsed.
        if (count == 0) {
            open.setVisibility(View.INVISIBLE);
        } else {
            open.setImageDrawable(context.getDrawable(isExpanded ? R.drawable.close : R.drawable.open));
            open.setVisibility(View.VISIBLE);
        }
        // For groups 0 to 3 exactly one of the four header decorations stays visible, and any
        // other position hides all four; for example, group 2 leaves only flh_places_header shown.
        view.findViewById(R.id.flh_station_header).setVisibility(groupPosition == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.flh_timetable_header).setVisibility(groupPosition == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.flh_places_header).setVisibility(groupPosition == 2 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.flh_nav_header).setVisibility(groupPosition == 3 ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    protected void onDataChanged() {
        // After each data change the station group is expanded, but only when it holds at least
        // one station; other groups are not expanded here.
        if (stations.isEmpty()) { return; }
        listView.expandGroup(0);
    }

    @Override
    protected int getAnimationDuration() {
        return 250;
    }

}
