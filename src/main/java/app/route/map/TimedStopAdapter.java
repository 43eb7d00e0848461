/*
 * Binds each stop row of a run's departure list from three sources: the stop itself, the row's own
 * status, and the first entry in the adapter's selections. bindItem decides whether the row counts
 * as reached. It then sets the numbered stop name, the HH:mm time and a delay label, in that
 * order. Subclasses supply the colors and the delay text.
 */
package app.route.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import app.model.Run;
import com.melvaro.mvk.R;
import runstop.RunStop;

import java.text.SimpleDateFormat;
import java.util.List;

public abstract class TimedStopAdapter extends DepartureAdapter {
    private static final String TAG = TimedStopAdapter.class.getName();
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public TimedStopAdapter(final Context context, final Cursor cursor, final Run run) {
        // Reads the run's departures from the cursor, then delegates to the list constructor.
        this(context, DepartureAdapter.readDepartures(cursor, run), run);
    }

    TimedStopAdapter(final Context context, final List<RunStop> departures, final Run run) {
        super(context, departures, run);
    }

    private void setTimeText(final RunStop item, final boolean enableClick, final ViewHolder holder) {
        holder.minutesView.setText(TimedStopAdapter.timeFormat.format(item.getDate()));
        // Reached rows hide the time but keep its layout space.
        holder.minutesView.setVisibility(enableClick ? View.INVISIBLE : View.VISIBLE);
    }

    private void setDelayText(final boolean enableClick, final ViewHolder holder) {
        final StopStatus stopStatus = this.selections.isEmpty() ? null : this.selections.get(0);
        // Only the first selection's status drives the delay shown on every row. A station id of 0
        // counts as not real time.
        final boolean isRealTime = stopStatus != null && stopStatus.getStationId() != 0;
        holder.lineView.setVisibility(View.INVISIBLE);
        if (!enableClick && isRealTime) {
            final int delay = stopStatus.getDelayMinutes();
            holder.lineView.setText(this.formatDelay(delay));
            // The color follows the delay's sign: 0 is on time, negative is early, positive is
            // late. For example, -2 picks the early color.
            holder.lineView.setTextColor(this.context.getResources().getColor(
                                             delay == 0 ? R.color.delay_on_time : delay < 0 ? R.color.delay_early : R.color.delay_late));
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("DefaultLocale")
    private void setStopText(final int position, final RunStop item, final boolean enableClick,
        final ViewHolder holder) {
        final int highlightColor = getHighlightColor();
        int textColor = getDefaultColor();
        // %2d pads the number to two places, so position 0 gives " 1. - name" and position 11
        // gives "12. - name".
        holder.timeView.setText(String.format("%2d. - %s", position + 1, item.getGeoName()));
        holder.timeView.setTextColor(enableClick ? highlightColor : textColor);
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void bindItem(final int position, final StopStatus stopStatus, final RunStop item,
        final ViewHolder holder) {
        final StopStatus firstStatus = this.selections.isEmpty() ? null : this.selections.get(0);
        // 0 when there are no selections, so that case relies only on each row's own status.
        final int currentStation = firstStatus != null ? this.getOrderFor(this.selections.get(0).getStationId())
                : 0;
        final int stopNumber = item.getOrder();
        // A row counts as reached when it has its own status, or when its order is at or below the
        // first selection's station order. Example: that station maps to order 5, so stops 1 to 5
        // are highlighted and hide their time and delay, while stop 6 shows both.
        final boolean enableClick = stopStatus != null || currentStation >= stopNumber;
        this.setStopText(position, item, enableClick, holder);
        this.setTimeText(item, enableClick, holder);
        this.setDelayText(enableClick, holder);
    }

    protected abstract int getDefaultColor();

    protected abstract String formatDelay(long period);

    protected abstract int getHighlightColor();
}
