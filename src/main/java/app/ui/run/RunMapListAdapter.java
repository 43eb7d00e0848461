/*
 * Supplies the row layout and the per-vehicle icons for the stop list in the map screen's drawer,
 * through the hooks of NumberedStopAdapter. The icon choices match RunListAdapter. Rows here bind
 * only the icons and the stop name, use transparent default and highlight colors, and return no
 * delay text.
 */
package app.ui.run;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvaro.mvk.R;

import runstop.RunStop;
import app.main.VehicleType;
import app.model.Run;
import app.route.map.DepartureAdapter;
import app.route.map.NumberedStopAdapter;

import java.util.List;

public class RunMapListAdapter extends NumberedStopAdapter {

    /**
     * Takes a ready list of stops instead of a cursor. The list and the run pass to
     * NumberedStopAdapter unchanged.
     */
    public RunMapListAdapter(Context context, List<RunStop> objects, Run run) {
        super(context, objects, run);
    }

    @Override
    protected View createView(ViewGroup parent, DepartureAdapter.ViewHolder viewHolder) {
        // Inflated without a parent, so the item root's layout params are ignored.
        View view = inflater.inflate(R.layout.duct_station_map_list_item, null);
        // topIcon is bound to dsli_bottom_half and bottomIcon to dsli_upper_half, the reverse of
        // their names. Only the icons and destinationView are set here.
        viewHolder.icon = (ImageView) view.findViewById(R.id.dsli_icon);
        viewHolder.topIcon = (ImageView) view.findViewById(R.id.dsli_bottom_half);
        viewHolder.bottomIcon = (ImageView) view.findViewById(R.id.dsli_upper_half);
        viewHolder.destinationView = (TextView) view.findViewById(R.id.dsli_name);
        return view;
    }

    @Override
    protected int getHighlightColor() {
        // 0 is a fully transparent color int, so highlighted rows get no visible tint.
        return 0;
    }

    /**
     * highlightedLine is ignored in every icon hook in this class.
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
        // Here the fallback differs from getLineIcon: every type other than Bus or Trolley gets
        // the tram variant.
        switch (vehicleType) {
            case Bus:
            case Trolley:
                return ContextCompat.getDrawable(context, R.drawable.table_bus_upper);
            default:
                return ContextCompat.getDrawable(context, R.drawable.table_tram_upper);
        }
    }

    /**
     * Uses the lower variants, with the same split as getAlertIcon: Bus and Trolley on one side
     * and every other type on the other.
     */
    @Override
    protected Drawable getSelectedIcon(VehicleType vehicleType, boolean highlightedLine) {
        switch (vehicleType) {
            case Bus:
            case Trolley:
                return ContextCompat.getDrawable(context, R.drawable.table_bus_lower);
            default:
                return ContextCompat.getDrawable(context, R.drawable.table_tram_lower);
        }
    }

    /**
     * vehicleType is ignored, so every stop uses the station drawable.
     */
    @Override
    protected Drawable getDefaultIcon(VehicleType vehicleType) {
        return ContextCompat.getDrawable(context, R.drawable.station);
    }

    @Override
    protected int getDefaultColor() {
        // Transparent as well, so rows keep their own background.
        return 0;
    }

    @Override
    protected String formatDelay(long stopNumber) {
        // This list shows no delay text.
        return null;
    }
}
