/*
 * Renders the stops of one run from a cursor by filling in the hooks of TimedStopAdapter.
 * createView inflates the row and binds the shared DepartureAdapter.ViewHolder. The other
 * overrides choose a drawable or color for each vehicle type, the default stop icon and the delay
 * text. All lookups go through the inherited context. The icon mapping matches RunMapListAdapter,
 * and this class differs only in its row layout, its text views and its colors.
 */
package app.ui.run;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvaro.mvk.R;

import app.main.VehicleType;
import app.model.Run;
import app.route.map.DepartureAdapter;
import app.route.map.TimedStopAdapter;

public class RunListAdapter extends TimedStopAdapter {

    /**
     * Passes the cursor and the run through to TimedStopAdapter unchanged.
     */
    public RunListAdapter(Context context, Cursor cursor, Run run) {
        super(context, cursor, run);
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createView(ViewGroup parent, DepartureAdapter.ViewHolder viewHolder) {
        // Inflated without a parent, so the item root's layout params are ignored.
        View view = inflater.inflate(R.layout.duct_station_list_item, null);
        // The holder field names do not match the view ids. For example, timeView is bound to
        // dsli_name and lineView to dsli_late.
        viewHolder.minutesView = (TextView) view.findViewById(R.id.dsli_arrive);
        viewHolder.timeView = (TextView) view.findViewById(R.id.dsli_name);
        viewHolder.lineView = (TextView) view.findViewById(R.id.dsli_late);
        // INVISIBLE rather than GONE, so the hidden line view still keeps its space in the row
        // layout.
        viewHolder.lineView.setVisibility(View.INVISIBLE);
        viewHolder.icon = (ImageView) view.findViewById(R.id.dsli_icon);
        // topIcon is bound to dsli_bottom_half and bottomIcon to dsli_upper_half, which is the
        // reverse of what their names suggest.
        viewHolder.topIcon = (ImageView) view.findViewById(R.id.dsli_bottom_half);
        viewHolder.bottomIcon = (ImageView) view.findViewById(R.id.dsli_upper_half);
        return view;
    }

    /**
     * highlightedLine is ignored here and in the other icon hooks, so highlighting never changes
     * the drawable.
     */
    @Override
    protected Drawable getLineIcon(VehicleType vehicleType, boolean highlightedLine) {
        // vehicleType must not be null, because switching on a null enum throws. Bus and Trolley
        // share the bus icon. Types other than Tram also fall back to the bus icon.
        switch (vehicleType) {
            case Bus:
            case Trolley:
                return ContextCompat.getDrawable(context, R.drawable.table_bus);
            case Tram:
                return ContextCompat.getDrawable(context, R.drawable.table_tram);
            default:
                return ContextCompat.getDrawable(context, R.drawable.table_bus);
        }
    }

    @Override
    protected Drawable getAlertIcon(VehicleType vehicleType, boolean highlightedLine) {
        // Every type other than Bus or Trolley gets the tram variant, which is not the same
        // fallback as getLineIcon uses.
        switch (vehicleType) {
            case Bus:
            case Trolley:
                return ContextCompat.getDrawable(context, R.drawable.table_bus_upper);
            default:
                return ContextCompat.getDrawable(context, R.drawable.table_tram_upper);
        }
    }

    @Override
    protected Drawable getSelectedIcon(VehicleType vehicleType, boolean highlightedLine) {
        // Uses the same split as getAlertIcon but with the lower variants: the bus drawable for
        // Bus and Trolley, and the tram drawable for every other type.
        switch (vehicleType) {
            case Bus:
            case Trolley:
                return ContextCompat.getDrawable(context, R.drawable.table_bus_lower);
            default:
                return ContextCompat.getDrawable(context, R.drawable.table_tram_lower);
        }
    }

    /**
     * vehicleType is ignored, so every stop gets the station drawable.
     */
    @Override
    protected Drawable getDefaultIcon(VehicleType vehicleType) {
        return ContextCompat.getDrawable(context, R.drawable.station);
    }

    /**
     * Color used for rows that are not highlighted.
     */
    @Override
    protected int getDefaultColor() {
        return ContextCompat.getColor(context, R.color.dsf_active_color);
    }

    @Override
    protected String formatDelay(long stopNumber) {
        // stopNumber fills the dsf_late format string as its only argument.
        return context.getResources().getString(R.string.dsf_late, stopNumber);
    }

    @Override
    protected int getHighlightColor() {
        // Rows that are highlighted use the late color, while rows that are not use
        // dsf_active_color from getDefaultColor.
        return ContextCompat.getColor(context, R.color.dsf_late_color);
    }
}
