/*
 * Overrides row binding so each stop shows only its one-based number and geo name in the
 * destination view. For example, position 0 with "Main" becomes " 1. - Main". The stop status is
 * unused.
 */
package app.route.map;

import android.annotation.SuppressLint;
import android.content.Context;

import app.model.Run;
import runstop.RunStop;

import java.util.List;

public abstract class NumberedStopAdapter extends TimedStopAdapter {

    public NumberedStopAdapter(final Context context, final List<RunStop> stationList, final Run run) {
        super(context, stationList, run);
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void bindItem(final int position, final StopStatus stopStatus, final RunStop item,
        final ViewHolder holder) {
        holder.destinationView.setText(String.format("%2d. - %s", position + 1, item.getGeoName()));
    }
}
