/*
 * Runs the route-planning screen. createContentView inflates the layout, keeps the views that
 * later need updating, and wires each control to a handler that forwards to an inherited action
 * such as pickOriginPoint, pickDate, requestPlanning or toggleFavourite. The overridden hooks
 * (updateRoutePointLabels, setDateText, setTimeText, populateResultList, updateSettingsViews and
 * the show messages) redraw the screen from settingsHolder and routes. Travel options sit in a
 * one-group, one-child expandable list backed by the inner SettingsAdapter, whose checkbox
 * handlers keep walk-only exclusive of bus, tram and low-floor before passing each change on. The
 * hooks use fields assigned in createContentView, so they rely on it having run.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;
import com.melvaro.mvk.settings.MVKCustomPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.main.MainApplication;
import app.navplan.model.BaseNavFragment;
import app.navplan.model.NavSettings;

public class NavStartFragment extends BaseNavFragment
{
    private static final String TAG = NavStartFragment.class.getName();

    private TextView dateView;
    private TextView timeView;
    private TextView startPointView;
    private TextView endPointView;

    protected ExpandableListView settingsList;
    private SettingsAdapter settingsAdapter;

    private View resultPanel;
    private ListView resultList;
    /**
     * Replaced by a new ResultAdapter on every populateResultList call.
     */
    protected ListAdapter resultAdapter;
    protected ScrollView scrollView;

    private ImageView favouriteIcon;

    /**
     * Built in onCreate and used only by setTimeText.
     */
    private SimpleDateFormat timeFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Two-digit 24-hour time, so 9:05 pm shows as "21:05".
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_start_fragment, container, false);

        // Scrollview:
        scrollView = view.findViewById(R.id.nsf_scroll_view);

        // Point panels:
        view.findViewById(R.id.nsre_panel_a).setOnClickListener(this::onPanelAClicked);
        view.findViewById(R.id.nsre_panel_b).setOnClickListener(this::onPanelBClicked);
        view.findViewById(R.id.nsre_reverse).setOnClickListener(this::onReverseClicked);
        view.findViewById(R.id.nsre_delete_a).setOnClickListener(this::onDeleteAClicked);
        view.findViewById(R.id.nsre_delete_b).setOnClickListener(this::onDeleteBClicked);

        // Settings panel:
        settingsList = view.findViewById(R.id.ns_settings);
        // The settings list is resized by hand on expand and collapse, because its height is set
        // explicitly while expanded.
        settingsList.setOnGroupExpandListener(this::expandSettingsList);
        settingsList.setOnGroupCollapseListener(this::collapseSettingsList);
        // Must come after settingsList is found, since it attaches the adapter to that view.
        setupSettingsList();

        // Date/time:
        dateView = view.findViewById(R.id.nst_date);
        dateView.setOnClickListener(this::onDateClicked);
        timeView = view.findViewById(R.id.nst_time);
        timeView.setOnClickListener(this::onTimeClicked);

        startPointView = view.findViewById(R.id.nsre_title_a);

        endPointView = view.findViewById(R.id.nsre_title_b);

        // The timing the planner was opened with (a saved plan's) is the first selection.
        ((Spinner) view.findViewById(R.id.nst_timing)).setSelection(settingsHolder.getSettings().timing.ordinal(), false);
        ((Spinner) view.findViewById(R.id.nst_timing)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed on unchanged. The initial selection above is the timing's
                // ordinal, so spinner positions and timing ordinals are treated as the same index.
                setTiming(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Planning:
        view.findViewById(R.id.npp_planning).setOnClickListener(this::onPlanningClicked);

        // Result panel.
        resultPanel = view.findViewById(R.id.nav_result_panel);
        // Stays hidden until populateResultList fills the list, and is hidden again after a failed
        // search.
        resultPanel.setVisibility(View.GONE);
        resultList = view.findViewById(R.id.nrp_result_list);
        // The handler opens the route detail for the tapped row.
        resultList.setOnItemClickListener(this::onResultItemClicked);

        // Favourite control:
        favouriteIcon = view.findViewById(R.id.npp_favourite);
        favouriteIcon.setOnClickListener(this::onFavouriteClicked);

        return view;
    }

    @Override
    protected void setupViews() {
        String actionBarTitle = getResources().getString(R.string.nav_title);
        // requireNonNull makes this throw at once if the fragment has no activity.
        updatePlaceHolder(actionBarTitle, ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.top_route_planning), false);
        MVKApp.getInstance().logMessage(actionBarTitle);
    }

    @Override
    protected void openPointSelection(boolean start) {
        Bundle args = new Bundle();
        // The child fragment receives, under "pointId", whether the start point (true) or the end
        // point (false) is being chosen.
        args.putBoolean("pointId", start);
        setupChildFragment(new PointFinderFragment(), args);
    }

    @Override
    public void onFavouriteChanged(final Boolean favourite) {
        // Posting runs the icon change later on the handler's looper rather than inside this
        // callback.
        handler.post(() -> updateFavouriteIcon(favourite));
    }

    /**
     * Called with the row id from the result list; the child receives it under "planIndex".
     */
    protected void openPlanResult(int index) {
        Bundle args = new Bundle();
        args.putInt("planIndex", index);
        setupChildFragment(new RouteResultFragment(), args);
    }

    protected void toggleFavouritePlan() {
        toggleFavourite();
    }

    /**
     * Supplies exactly one group (the header with the expand arrow) and one child (all option
     * controls). getGroup and getChild return null because the views are built straight from
     * settingsHolder rather than from list items.
     */
    private class SettingsAdapter extends BaseExpandableListAdapter
    {
        /**
         * The one child view, cached so the same checkboxes are found again on each bind.
         */
        View childView;

        CheckBox lowFloorBox;
        CheckBox busBox;
        CheckBox tramBox;
        CheckBox walkOnlyBox;
        Spinner attribSpinner;

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getGroupCount() {
            // There is only one group, which is why onReset can collapse group 0.
            return 1;
        }

        @Override
        public Object getChild(int groupPos, int childPos) {
            return null;
        }

        @Override
        public int getChildrenCount(int groupPos) {
            return 1;
        }

        @Override
        public long getGroupId(int groupPos) {
            return groupPos;
        }

        @Override
        public long getChildId(int groupPos, int childPos) {
            return childPos;
        }

        @Override
        public Object getGroup(int groupPos) {
            return null;
        }

        @Override
        public boolean isChildSelectable(int groupPos, int childPos) {
            return false;
        }

        @Override
        public View getGroupView(int groupPos, boolean isExpanded, View view, ViewGroup parent) {
            // A recycled header is reused, but the arrow is set again on every call: close while
            // expanded, open while collapsed.
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.nav_settings_group, parent, false);
            }
            ((ImageView)view.findViewById(R.id.nsg_collapse)).setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                    isExpanded ? R.drawable.close : R.drawable.open));
            return view;
        }

        @Override
        public View getChildView(int groupPos, int childPos, boolean isLastChild, View view, ViewGroup parent) {
            // May be null; the defaults below cover that case.
            NavSettings settings = settingsHolder.getSettings();
            // The single child view is inflated once and then reused.
            if (view == null && childView == null) {
                final LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                childView = inflater.inflate(R.layout.nav_settings_child, parent, false);
            }

            // walkOnlyBox is checked only when settings exist and walkOnly is set. With no
            // settings, walk-only and low-floor start unchecked while tram and bus start checked.
            walkOnlyBox = childView.findViewById(R.id.nsc_walk_only);
            walkOnlyBox.setChecked(settings != null && settings.walkOnly);
            // Each listener is set after the box's state, so the state restored here goes in
            // before the listener being attached can see any change.
            walkOnlyBox.setOnCheckedChangeListener(this::onWalkOnlyChanged);

            tramBox = childView.findViewById(R.id.nsc_tram);
            tramBox.setChecked(settings == null || settings.tram);
            tramBox.setOnCheckedChangeListener(this::onTramChanged);

            busBox = childView.findViewById(R.id.nsc_bus);
            busBox.setChecked(settings == null || settings.bus);
            busBox.setOnCheckedChangeListener(this::onBusChanged);

            lowFloorBox = childView.findViewById(R.id.nsc_low_floor_only);
            lowFloorBox.setChecked(settings != null && settings.lowFloor);
            lowFloorBox.setOnCheckedChangeListener(this::onLowFloorChanged);

            attribSpinner = childView.findViewById(R.id.nsc_setting_attribs);
            // NavMode.indexOf turns the saved mode into a spinner position; with no settings,
            // position 0 is shown.
            attribSpinner.setSelection(settings == null ? 0 : NavSettings.NavMode.indexOf(settings.navMode), false);
            attribSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Forwards the new spinner position as the navigation mode.
                    setNavMode(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            return childView;
        }

        void setAttribSelection(final int selection) {
            // The control fields stay null until getChildView has bound the child row, so each
            // setter does nothing before then.
            if (attribSpinner != null)
                attribSpinner.setSelection(selection);
        }

        void setBusChecked(boolean enabled) {
            if (busBox != null)
                busBox.setChecked(enabled);
        }

        void setTramChecked(boolean enabled) {
            if (tramBox != null)
                tramBox.setChecked(enabled);
        }

        void setLowFloorChecked(boolean enabled) {
            if (lowFloorBox != null)
                lowFloorBox.setChecked(enabled);
        }

        private void onLowFloorChanged(CompoundButton buttonView, boolean isChecked) {
            // Choosing low-floor switches walk-only off, which fires onWalkOnlyChanged(false) and
            // so setWalkOnly(false) before setLowFloorOnly runs.
            if (isChecked)
                walkOnlyBox.setChecked(false);

            setLowFloorOnly(isChecked);
        }

        private void onBusChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking bus clears walk-only and re-enables the low-floor box that walk-only
            // disabled. Unchecking bus changes no other box, even if tram is already off.
            if (isChecked) {
                walkOnlyBox.setChecked(false);
                lowFloorBox.setEnabled(true);
            }

            setBusEnabled(isChecked);
        }

        private void onTramChanged(CompoundButton buttonView, boolean isChecked) {
            // Same rule as bus: turning tram on cancels walk-only and makes low-floor selectable
            // again.
            if (isChecked) {
                walkOnlyBox.setChecked(false);
                lowFloorBox.setEnabled(true);
            }

            setTramEnabled(isChecked);
        }

        private void onWalkOnlyChanged(CompoundButton buttonView, boolean isChecked) {

            // Each of the three boxes that was checked fires its own handler on the way down, so
            // setBusEnabled(false), setTramEnabled(false) and setLowFloorOnly(false) are called
            // before setWalkOnly(true). Unchecking walk-only leaves low-floor disabled until bus
            // or tram is checked again.
            if (isChecked) {
                busBox.setChecked(false);
                tramBox.setChecked(false);
                lowFloorBox.setChecked(false);
                lowFloorBox.setEnabled(false);
            }

            setWalkOnly(isChecked);
        }
    }

    private void onPanelAClicked(View view) {
        pickOriginPoint();
    }

    private void onPanelBClicked(View view) {
        pickDestinationPoint();
    }

    private void onReverseClicked(View view) {
        swapEndpoints();
    }

    private void onDeleteAClicked(View view) {
        clearOriginPoint();
    }

    private void onDeleteBClicked(View view) {
        clearDestinationPoint();
    }

    // Enlarges the list so the expanded settings fit.
    private void expandSettingsList(final int groupPosition) {
        // Layout params are changed in place and then set again so that the list lays itself out
        // anew.
        ViewGroup.LayoutParams lp = settingsList.getLayoutParams();
        // The height is a fixed multiple of the height at the moment of expanding, which is the
        // collapsed height. For example, a 60 px group row gives 300 px.
        int expansionSpace = settingsList.getHeight() * 5;
        lp.height = expansionSpace;
        settingsList.setLayoutParams(lp);
        settingsList.refreshDrawableState();
        scrollView.refreshDrawableState();
    }

    private void collapseSettingsList(final int groupPosition) {
        ViewGroup.LayoutParams lp = settingsList.getLayoutParams();
        // Going back to wrap_content restores the collapsed height, which the next expansion then
        // multiplies.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        settingsList.setLayoutParams(lp);
        settingsList.refreshDrawableState();
        scrollView.refreshDrawableState();
    }

    private void onResultItemClicked(AdapterView<?> view, View v, int index, long id) {
        // The row id, not the list position, is passed on as the plan index; the long is narrowed
        // to int.
        openPlanResult((int) id);
    }

    private void onPlanningClicked(View view) {
        requestPlanning();
    }

    @Override
    protected void updateRoutePointLabels() {
        NavSettings settings = settingsHolder.getSettings();

        // The placeholder text, in grey, is used when there is no origin, its name is null or its
        // name is empty; a real name is shown in black.
        boolean showStartDefaultText =
                settings.getOrigin() == null
                    || settings.getOrigin().name == null || settings.getOrigin().name.isEmpty();
        String startPointText = showStartDefaultText ?
                getResources().getString(R.string.nav_starting_point)
                    :
                settings.getOrigin().name;
        startPointView.setText(startPointText);
        startPointView.setTextColor(Objects.requireNonNull(getActivity()).getResources().getColor(
                showStartDefaultText ? R.color.mvk_grey : android.R.color.black));

        // Same rule as the start point, applied to the destination with its own placeholder
        // string.
        boolean showEndDefaultText =
                settings.getDestination() == null
                    ||
                settings.getDestination().name == null || settings.getDestination().name.isEmpty();
        String endPointText = showEndDefaultText ?
                getResources().getString(R.string.nav_end_point)
                    :
                settings.getDestination().name;
        endPointView.setText(endPointText);
        endPointView.setTextColor(getActivity().getResources().getColor(
                showEndDefaultText ? R.color.mvk_grey : android.R.color.black));
    }

    @Override
    protected void setDateText(final Date date) {
        // The date uses the app-wide medium date format, while the time uses this fragment's own
        // HH:mm format.
        dateView.setText(MainApplication.getMediumDateFormat().format(date));
    }

    @Override
    protected void setTimeText(final Date date) {
        timeView.setText(timeFormat.format(date));
    }

    @Override
    protected void populateResultList() {
        // Sizes the result list to the full height of its rows, so every route shows without the
        // list scrolling on its own, then reveals the panel.
        resultAdapter = new ResultAdapter(getActivity(), routes);
        resultList.setAdapter(resultAdapter);
        ViewGroup.LayoutParams lp = resultList.getLayoutParams();
        // One row view is reused as the recycled view for every row, so each row is bound into the
        // same view and measured in turn.
        View item = null;
        int totalHeight = 0;
        // Rows are measured at the width the list fills: that of the panel's parent inside its
        // padding, since the list has no width before the panel is first shown.
        View content = (View) resultPanel.getParent();
        int width = content.getWidth() - content.getPaddingLeft() - content.getPaddingRight();
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        for (int i = 0; i < resultAdapter.getCount(); i++) {
            item = resultAdapter.getView(i, item, resultList);
            // Layout params are set only on the first pass; later passes reuse that same view,
            // which keeps them.
            if (i == 0)
                item.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An unspecified height lets each row report its natural height for the width given.
            item.measure(measuredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }

        // A divider lies between each two rows. For example, 3 rows of 100 px with a 2 px divider
        // give 300 + 2 * 2 = 304 px.
        lp.height = totalHeight + resultList.getDividerHeight() * (resultAdapter.getCount() - 1);
        resultList.setLayoutParams(lp);

        // Shown only after the height is set, so the panel first appears at its final size.
        resultPanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showNoTrackFound() {
        Toast.makeText(getActivity(), getResources().getString(R.string.nav_no_track_found), Toast.LENGTH_LONG).show();
        // A failed search also hides any results still shown from an earlier plan.
        resultPanel.setVisibility(View.GONE);
    }

    @Override
    protected void showNeedDataMessage() {
        Toast.makeText(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.nav_planning_need_data_message), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void showServerError() {
        Toast.makeText(getActivity(), getResources().getString(R.string.nav_server_error), Toast.LENGTH_LONG).show();
        resultPanel.setVisibility(View.GONE);
    }

    @Override
    protected void updateSettingsViews() {
        // Before createContentView there is no adapter, and with no settings there is nothing to
        // show, so the controls are left as they are.
        if (settingsAdapter == null)
            return;

        NavSettings settings = settingsHolder.getSettings();
        if (settings == null)
            return;

        // The setters go through setChecked, which fires the box listeners on a change, so the
        // same rules apply as for a tap; for example, checking bus here also clears walk-only.
        settingsAdapter.setBusChecked(settings.bus);
        settingsAdapter.setLowFloorChecked(settings.lowFloor);
        settingsAdapter.setTramChecked(settings.tram);
        settingsAdapter.setAttribSelection(NavSettings.NavMode.indexOf(settings.navMode));
    }

    @Override
    protected String getLoadingMessage() {
        return Objects.requireNonNull(getActivity()).getResources().getString(R.string.nav_planning_wait_message);
    }

    /**
     * Tapping the favourite icon saves the plan as a favourite, or removes it when it is one. The
     * icon image itself is changed only through onFavouriteChanged.
     */
    private void onFavouriteClicked(View view) {
        toggleFavouritePlan();
    }

    private void onDateClicked(View view) {
        pickDate();
    }

    private void onTimeClicked(View view) {
        pickTime();
    }

    private void setupSettingsList() {
        settingsAdapter = new SettingsAdapter();
        settingsList.setAdapter(settingsAdapter);
    }

    private boolean onSettingsMenuItemClicked(MenuItem item) {
        // Opens the preferences activity; returning true marks the menu click as handled.
        Intent intent = new Intent(getActivity(), MVKCustomPreferences.class);
        Objects.requireNonNull(getActivity()).startActivity(intent, null);
        return true;
    }

    private void updateFavouriteIcon(final Boolean isFavourite) {
        // The filled icon is shown for a favourite and the inactive icon otherwise.
        favouriteIcon.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), isFavourite ? R.drawable.favourite : R.drawable.favourite_inactive));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        // Only the settings item gets a handler; other items in the main menu are left to other
        // handlers.
        menu.findItem(R.id.action_settings).setOnMenuItemClickListener(this::onSettingsMenuItemClicked);
    }

    @Override
    protected String getFragmentTag() {
        return NavStartFragment.class.getSimpleName();
    }

    @Override
    public void onReset() {
        // When the fragment is detached its views may not exist, so nothing is reset.
        if (isAdded() == false)
            return;

        // Collapsing group 0 also triggers collapseSettingsList, which sets the list height back
        // to wrap_content.
        settingsList.collapseGroup(0);
        favouriteIcon.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.favourite_inactive));
        // The favourite icon is reset directly here instead of through onFavouriteChanged.
        super.onReset();
    }
}
