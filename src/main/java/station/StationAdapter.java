/*
 * Binds cursor rows of local departures into list rows. Each bind wraps the current row in a
 * SmartInfoLocal and copies its line title, line colour, route name and HH:mm departure time into
 * the row's text views. newView only inflates the layout, so a recycled row gets all of its
 * content from bindView alone.
 */
package station;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.departures.StationCursorAdapter;
import app.transit.SmartInfoLocal;

import com.melvaro.mvk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * A platform's departures from the local timetable (SmartInfoLocalProvider.queryLocalInfo rows):
 * line, route and departure time, in the live list's row layout.
 */
public class StationAdapter extends StationCursorAdapter {
    private static final String TAG = StationAdapter.class.getName();
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public StationAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated against the parent for its layout parameters but not attached, because the list
        // attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.smart_info_district_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A ParseException while reading the departure is logged, and the views not yet set keep
        // whatever text they held before.
        try {
            SmartInfoLocal departure = new SmartInfoLocal(cursor);
            TextView lineView = view.findViewById(R.id.siid_route);
            lineView.setText(departure.getTitle());
            lineView.setBackgroundColor(departure.getInfo().getColor());
            ((TextView) view.findViewById(R.id.siid_name)).setText(departure.getName());
            ((TextView) view.findViewById(R.id.siid_time)).setText(timeFormat.format(departure.getTimestamp()));
        } catch (ParseException e) {
            Log.e(TAG, String.format("bindView error:%s", e));
        }
    }
}
