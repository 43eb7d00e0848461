/*
 * Gives the base RouteListAdapter everything it needs from Android resources. That covers
 * localized text for stop counts, durations and transit modes, inflated group and child rows with
 * their holders, a line colour and the row icons. The base class calls these overrides with its
 * inherited context field. The static formatDuration is also used by RouteResultFragment to build
 * the total time.
 */
package app.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvaro.mvk.R;

import app.smart.DirectionsTask;
import app.navplan.model.RouteListAdapter;

public class RouteResultAdapter extends RouteListAdapter {
    private static final String TAG = RouteResultAdapter.class.getName();
    private LayoutInflater inflater;

    RouteResultAdapter(Context context, DirectionsTask.Route route) {
        super(context, route);
        // The inflater is fetched once here and reused for every row that createChildView and
        // createGroupView build.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private static String formatStopCount(Context context, int stops) {
        // One stop takes the singular word; every other count, including 0, takes the plural. For
        // example, 3 gives "3 " followed by the plural stop text.
        return String.valueOf(stops) + ' ' +
                context.getString(stops == 1 ? R.string.nav_bus_stop : R.string.nav_bus_stops);
    }

    /**
     * Integer division splits the total. 125 gives hours 2 and minutes 5, which prints "2 hours 5
     * minutes" using the resource words. 45 gives no hour part. 60 prints "1 hour 0 minutes",
     * because minutes are always appended. -5 gives hours 0 and minutes -5.
     */
    static String formatDuration(Context context, int totalMinutes) {
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        StringBuilder stringBuilder = new StringBuilder();
        if (hours > 0)
        {
            stringBuilder.append(hours);
            stringBuilder.append(' ');
            stringBuilder.append(context.getString(hours == 1 ? R.string.nav_hour : R.string.nav_hours));
            stringBuilder.append(' ');
        }
        stringBuilder.append(minutes);
        stringBuilder.append(' ');

        stringBuilder.append(context.getString(minutes == 1 ? R.string.nav_minute :
                R.string.nav_minutes));

        // The result always ends with a space after the minute word is followed by nothing more.
        return (stringBuilder.toString());
    }

    private static String getTransitModeName(Context context,
            DirectionsTask.TransitMode travelMode)
    {
        // A null mode throws NullPointerException here, as switching on a null enum does. Values
        // without a case fall through to the log line and return "?".
        switch (travelMode) {
            case bus:
                return context.getString(R.string.nav_setting_bus);
            case walking:
                return context.getString(R.string.nav_setting_walking);
            case tram:
                return context.getString(R.string.nav_setting_tram);
            case trolley:
                return context.getString(R.string.nav_setting_trolley);
        }

        Log.e(TAG, String.format("Unknown Transitmode:%s", travelMode));
        return "?";
    }

    @Override
    protected String formatStopCount(int stops) {
        // The instance overrides below route the base class's calls to the static helpers, passing
        // the inherited context.
        return formatStopCount(context, stops);
    }

    @Override
    protected String formatTravelTime(int totalMinutes) {
        return formatDuration(context, totalMinutes);
    }

    @Override
    public String formatTravelMode(DirectionsTask.TransitMode travelMode) {
        return getTransitModeName(context, travelMode);
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createChildView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.nav_result_child_list_item, parent, false);
        // The holder stored as the view's tag carries the looked-up child views, so binding code
        // can fill them without searching the row again.
        ChildHolder holder = new ChildHolder();
        holder.childText = view.findViewById(R.id.nrcli_time);
        holder.childBar =  view.findViewById(R.id.nrcli_line_indicator_view);
        holder.childSubtext = view.findViewById(R.id.nrcli_detail);
        view.setTag(holder);
        return view;
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createGroupView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.nav_result_list_item, parent, false);
        // The group holder collects the row's icons, texts, line bar and expand indicator for the
        // same reuse through the tag.
        GroupHolder holder = new GroupHolder();
        holder.walkIcon = view.findViewById(R.id.nrli_walking);
        holder.titleText = view.findViewById(R.id.nrli_line_or_time);
        holder.markerIcon = view.findViewById(R.id.nrli_line_icon);
        holder.lineBar = view.findViewById(R.id.nrli_line_indicator_view);
        holder.topIcon = view.findViewById(R.id.nrli_detail_icon);
        holder.subtitleText = view.findViewById(R.id.nrli_detail);
        holder.expandIcon = view.findViewById(R.id.nrli_collapse_icon);
        view.setTag(holder);
        return view;
    }

    @Override
    protected int getLineColor() {
        return context.getResources().getColor(R.color.nav_result_llist_indicator_grey);
    }

    @Override
    protected Drawable getStartIcon() {
        // The start and end icons are the same A and B drawables used for the endpoint markers on
        // the finder and map screens.
        return ContextCompat.getDrawable(context, R.drawable.pont_a);
    }

    @Override
    protected Drawable getStopIcon() {
        return ContextCompat.getDrawable(context, R.drawable.station);
    }

    @Override
    protected Drawable getEndIcon() {
        return ContextCompat.getDrawable(context, R.drawable.pont_b);
    }

    @Override
    protected Drawable getExpandedIcon() {
        // An expanded group shows slide_top and a collapsed one shows slide_bottom.
        return ContextCompat.getDrawable(context, R.drawable.slide_top);
    }

    @Override
    protected Drawable getCollapsedIcon() {
        return ContextCompat.getDrawable(context, R.drawable.slide_bottom);
    }
}
