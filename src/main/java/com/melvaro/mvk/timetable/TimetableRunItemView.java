/*
 * Draws one cell of a timetable grid. The cell is either a run, showing its sign and its start
 * minute as two digits, or, with no run, a two-digit position label or an empty filler chosen by
 * position and stationIndex. inflateLayout builds the cell and binds the four views that setActive
 * and setDeleted later restyle, so it must run before either of them. setActive switches the text
 * colour, the corner image and the border between active and inactive. setDeleted shows the
 * deleted marker, but only for runs dated on today's day of the month.
 */
package com.melvaro.mvk.timetable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Run;

import com.melvaro.menetrend.core.timetable.TimetableEntryView;
import com.melvaro.mvk.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimetableRunItemView extends TimetableEntryView {
    /**
     * Set by inflateLayout and restyled by setActive and setDeleted. It stays null until
     * inflation.
     */
    private View itemView;
    /**
     * Created in the default time zone and locale, so the day-of-month comparisons in setDeleted
     * follow the device's zone.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Passes the run to TimetableEntryView. entry may be null for label and filler cells.
     */
    public TimetableRunItemView(Run entry, Context context, AttributeSet attrs) {
        super(entry, context, attrs);
    }

    @Override
    protected View inflateLayout(LayoutInflater layoutInflater) {
        // With attachToRoot true the inflater returns this view itself, so itemView is the entry
        // view and its tag is the one onClick reads.
        itemView = layoutInflater.inflate(R.layout.time_table_detail_duct_item, this, true);
        timeText = itemView.findViewById(R.id.ttddi_upper_right_text);
        noteText = itemView.findViewById(R.id.ttddi_center_text);
        iconView = itemView.findViewById(R.id.ttddi_deleted);
        stairsImage = itemView.findViewById(R.id.ttdi_next_button);

        // Hidden by default; only setDeleted(true) shows it.
        iconView.setVisibility(View.GONE);

        if (entry != null) {
            itemView.setTag(entry);
            timeText.setText(entry.getSign());
            // A start minute of 7 shows as 07.
            noteText.setText(String.format(Locale.getDefault(), "%02d", entry.getStartMinute()));
            // Runs start with the inactive border, and setActive(true) switches it.
            itemView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_table_cell_border_inactive));
            setStairs(entry.isLowFloor());
        } else {
            timeText.setVisibility(View.GONE);
            // A negative position marks an empty cell, and INVISIBLE keeps the text's space.
            // Otherwise position shows two-digit, 5 as "05", and stationIndex 0 picks the even
            // border.
            if (position < 0) {
                noteText.setVisibility(View.INVISIBLE);
                itemView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_table_cell_border_empty));
            } else {
                noteText.setTextColor(getResources().getColor(android.R.color.white));
                noteText.setText(String.format(Locale.getDefault(), "%02d", position));
                itemView.setBackground(ContextCompat.getDrawable(getContext(), stationIndex == 0 ?
                        R.drawable.time_table_cell_border_hour_even : R.drawable.time_table_cell_border_hour_odd));
            }
        }

        return itemView;
    }

    @Override
    protected Drawable getNextView() {
        // Context.getDrawable needs API 21, unlike the ContextCompat calls elsewhere in this
        // class.
        return getContext().getDrawable(R.drawable.corner_grey);
    }

    @Override
    protected Drawable getStairsView() {
        return getContext().getDrawable(R.drawable.timetable_stairs);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        stairsImage.setImageDrawable(
                ContextCompat.getDrawable(getContext(), active ? R.drawable.corner_active : R.drawable.corner_inactive));
        // One colour is shared by the minute text and the sign text, so both always match after
        // this call.
        int color = getResources().getColor(active ? R.color.mvk_duct_item_text_active : R.color.mvk_duct_item_text_inactive);
        noteText.setTextColor(color);
        timeText.setTextColor(color);
        itemView.setBackground(ContextCompat.getDrawable(getContext(),
                active ? R.drawable.time_table_cell_border_active : R.drawable.time_table_cell_border_inactive));
        // Dereferences entry, so this must not be called on a placeholder built with a null entry.
        this.setStairs(entry.isLowFloor());
    }

    /**
     * Reads entry.getDate, so, like setActive, it needs a cell built with a run.
     */
    @Override
    public void setDeleted(boolean isDeleted) {
        // only entries on the current day of the month are shown as deleted
        calendar.setTime(entry.getDate());
        // The one calendar is reused, so this day must be read before setTime is called again.
        // Example: entry on the 5th, today the 6th, so isDeleted is forced to false.
        int entryDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Only the day of month is compared, so an entry on the 6th of last month still counts as
        // today on the 6th.
        calendar.setTime(new Date());
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        if (today != entryDay) {
            isDeleted = false;
        }

        // A deleted cell hides the corner image and the sign but keeps their space with INVISIBLE,
        // while the marker goes from GONE to VISIBLE.
        iconView.setVisibility(isDeleted ? View.VISIBLE : View.GONE);
        stairsImage.setVisibility(isDeleted ? View.INVISIBLE : View.VISIBLE);
        timeText.setVisibility(isDeleted ? View.INVISIBLE : View.VISIBLE);
        // Clearing the flag restores visibility only; text colour and background stay as last set.
        if (isDeleted) {
            noteText.setTextColor(getResources().getColor(R.color.ttd_text_deleted));
            itemView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_table_cell_border_inactive));
        }
    }
}
