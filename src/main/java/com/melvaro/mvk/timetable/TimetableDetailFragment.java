/*
 * Builds the timetable detail screen for one line by filling in the hooks of the core
 * TimetableFragment base class. createContentView inflates the layout, creates the NewsPanel and
 * the footer sign list, wires the click handlers, and stores the views in fields. The getter
 * overrides then hand those fields back to the base, so they return null until createContentView
 * has run. Tapping a run opens a RunStopFragment for that Run. Favourite results arrive through
 * onResult and are posted to the handler before the button image changes, and createBlockLayout
 * builds one labelled row per hour.
 */
package com.melvaro.mvk.timetable;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import app.model.Run;
import android.support.v4.content.ContextCompat;

import app.news.NewsScreen;
import app.news.NewsPanel;
import app.navplan.ui.RouteSignAdapter;
import app.ui.list.RunSign;
import app.ui.list.RunSignAdapter;
import app.ui.run.RunStopFragment;
import app.main.Direction;
import app.main.VehicleType;

import com.melvaro.menetrend.core.timetable.TimetableEntryView;
import com.melvaro.mvk.R;

import java.util.Objects;

public class TimetableDetailFragment extends com.melvaro.menetrend.core.timetable.TimetableFragment {
    @SuppressWarnings("unused")
    private static final String logTag = TimetableDetailFragment.class.getName();

    private TextView lineNameView;
    private TextView lineDetailView;
    private ImageView lineDirectionView;
    private TextView dateView;
    protected ImageView favoriteButton;
    private LinearLayout runContainer;
    private NewsPanel timetableHelper;
    private ScrollView scroller;
    private RouteSignAdapter footerAdapter;

    private void onLineClick(View view) {
        reverseDirection();
    }

    private void onDateClick(View view) {
        showDatePicker();
    }

    private void onFavoriteClick(View view) {
        toggleFavouriteInBackground();
    }

    /**
     * A true value shows the favourite drawable and false shows the inactive one; a null Boolean
     * throws NullPointerException when it is unboxed in the condition.
     */
    private void updateFavoriteIcon(Boolean isFavorite) {
        // Skips the update until createContentView has set the button, and while getActivity() is
        // null or isAdded() is false.
        if (favoriteButton != null && getActivity() != null && isAdded()) {
            favoriteButton.setImageDrawable(
                    ContextCompat.getDrawable(getActivity(), isFavorite ?
                            R.drawable.favourite : R.drawable.favourite_inactive));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the search item that the line list screen makes visible; the inflated menu must
        // contain action_search or findItem returns null and this line throws.
        menu.findItem(R.id.action_search).setVisible(false);
    }

    @Override
    protected TimetableEntryView createEntryView(Run entry) {
        // Each Run becomes its own TimetableRunItemView, passing null as the third argument.
        return new TimetableRunItemView(entry, getActivity(), null);
    }

    @Override
    protected RunSignAdapter getStopsList() {
        return footerAdapter;
    }

    @Override
    protected String getNoDataMessage() {
        return getResources().getString(R.string.empty_result_message);
    }

    @Override
    protected TextView getDateLabel() {
        return dateView;
    }

    @Override
    protected View getHeaderView() {
        // This screen has no separate header view, so the base class receives null.
        return null;
    }

    @Override
    protected TextView getTitleView() {
        return lineDetailView;
    }

    @Override
    protected TextView getLineNameView() {
        return lineNameView;
    }

    @Override
    protected String getLoadingMessage() {
        return getResources().getString(R.string.load_data);
    }

    @Override
    protected TableLayout createTableLayout(LinearLayout fragmentLayout) {
        // Reuses the table already in the inflated layout instead of creating a new one.
        return  fragmentLayout.findViewById(R.id.ttddr_multi_row_container);
    }

    @Override
    protected ScrollView getScrollView() {
        return scroller;
    }

    @Override
    protected LinearLayout getContainer() {
        return runContainer;
    }

    @Override
    protected String getFragmentTag() {
        return TimetableDetailFragment.class.getSimpleName();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout root's own layout parameters are not applied
        // from a parent.
        View view = inflater.inflate(R.layout.time_table_detail_fragment, null);
        timetableHelper = new NewsPanel(getActivity(), view);

        lineNameView = view.findViewById(R.id.li_name);
        lineDetailView = view.findViewById(R.id.li_detail);
        lineDirectionView = view.findViewById(R.id.li_direction);

        ListView footerList = view.findViewById(R.id.ttdf_footer_list);
        // The footer starts out filled with the default signs from RunSign.createDefaults.
        footerAdapter = new RouteSignAdapter(getActivity(), R.layout.duct_sign_list_item,
                RunSign.createDefaults(getActivity()));
        footerList.setAdapter(footerAdapter);

        // Layout parameter heights are in pixels, so the footer list is a fixed 600 px tall on
        // every screen density; requestLayout makes the new height take effect.
        footerList.getLayoutParams().height = 600;
        footerList.requestLayout();

        // Taps on the line header go to reverseDirection, taps on the date panel go to
        // showDatePicker, and taps on the star go to toggleFavouriteInBackground.
        view.findViewById(R.id.line_item).setOnClickListener(this::onLineClick);
        dateView = view.findViewById(R.id.ldi_date);
        view.findViewById(R.id.ldi_date_panel).setOnClickListener(this::onDateClick);
        favoriteButton = view.findViewById(R.id.ldi_favorite);
        favoriteButton.setOnClickListener(this::onFavoriteClick);
        runContainer = view.findViewById(R.id.ttd_duct);
        scroller = view.findViewById(R.id.ttd_scroller);

        return view;
    }

    @Override
    protected void initViews() {
		/* the views are initialized in createContentView */
    }

    @Override
    protected void setDirectionLabel(Direction direction) {
        lineDirectionView.setImageDrawable(direction.getIcon());
    }

    @Override
    protected void setupHeader(TextView lineView, View headerView, String text, VehicleType vehicleType) {
        lineView.setText(text);
        lineView.setBackgroundColor(vehicleType.getBackgroundColor());
    }

    @Override
    protected void setupViews() {
        String title = getResources().getString(R.string.ttdf_title);
        // Uses the line field inherited from the base class, so line must be set before setupViews
        // runs.
        updatePlaceHolder(title, line.getVehicleType().getIcon(), false);
    }

    @Override
    public void onResult(final Boolean isFavorite) {
        // Posting to handler runs the icon update on the handler's thread rather than the thread
        // that delivered the result.
        handler.post(() -> updateFavoriteIcon(isFavorite));
    }

    @Override
    public NewsScreen createPanel() {
        return timetableHelper;
    }

    @Override
    public void onClick(View view) {
        // The tag is the Run stored by TimetableRunItemView.inflateLayout; a view with another
        // tag type throws ClassCastException, and an untagged one yields a null run.
        Run run = (Run)view.getTag();

        // The run and the direction string go to the child fragment under the keys "duct" and
        // "line-direction".
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putParcelable("duct", run);
        fragmentArgs.putString("line-direction", direction.getDirection());
        setupChildFragment(new RunStopFragment(), fragmentArgs);
    }

    @Override
    protected View createPlaceholderView() {
        // An INVISIBLE run item with a null Run still takes up layout space, so the placeholder
        // keeps the size of a real row without showing anything.
        View view = new TimetableRunItemView(null, getActivity(), null);
        view.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    @SuppressLint({"InflateParams", "DefaultLocale"})
    protected LinearLayout createBlockLayout(int hour) {
        // Each hour block is a freshly inflated row layout.
        LinearLayout rowLayout = (LinearLayout)inflater.inflate(R.layout.time_table_detail_duct_row, null);
        TextView hourLabel = rowLayout.findViewById(R.id.ttddr_hour);
        // The hour is zero-padded to two digits, so 7 becomes "07" and 14 stays "14"; the
        // background then alternates, with hour 7 taking the odd border and hour 14 the even one.
        hourLabel.setText(String.format("%02d", hour));
        // Throws NullPointerException if getActivity() is null at this point.
        hourLabel.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                hour % 2 == 0 ? R.drawable.time_table_cell_border_hour_even : R.drawable.time_table_cell_border_hour_odd));
        return rowLayout;
    }
}
