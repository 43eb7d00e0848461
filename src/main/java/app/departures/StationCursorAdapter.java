/*
 * Base for cursor adapters, created with flags 0 so no content observer is registered, and
 * reporting ids as unstable.
 */
package app.departures;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

public abstract class StationCursorAdapter extends CursorAdapter {

    private final static String TAG = StationCursorAdapter.class.getName();

    public StationCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
