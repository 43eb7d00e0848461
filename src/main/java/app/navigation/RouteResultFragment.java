/*
 * Shows the planned routes: up to three plan tabs, a sliding drawer with route details, a map, the
 * departure date and the endpoint names. createContentView shows one tab per available route and
 * fills the static texts from the planner settings. selectPlan highlights the chosen tab, writes
 * the total time and walking distance, adds the step sections and installs a new
 * RouteResultAdapter for the selected route. For the base class's map, this class supplies marker
 * views for transit lines through createMarkerView, and endpoint icons through createPointAMarker
 * and createPointBMarker.
 */
package app.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;

import java.util.Calendar;
import java.util.Objects;

import app.smart.DirectionsTask;
import app.map.MarkerUtils;
import app.navplan.model.BaseRouteFragment;
import app.navplan.model.NavSettings;

public class RouteResultFragment extends BaseRouteFragment {
    private static final String TAG = RouteResultFragment.class.getName();
    /**
     * Drawer state indicator, swapped by the open and close listeners.
     */
    protected ImageView nextImage;

    private TextView totalTimeView;
    private TextView totalDistanceView;
    private ExpandableListView routeList;
    private View plan0View;
    private View plan1View;
    private View plan2View;
    private LinearLayout sectionContainer;


    @Override
    @SuppressLint({"ClickableViewAccessibility", "DefaultLocale", "SetTextI18n"})
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_result_fragment, container, false);

        plan0View = view.findViewById(R.id.nrf_plan_0);
        // Each tab is shown only if the planner holds that many routes. With 2 routes, plans 0 and
        // 1 are visible and plan 2 is GONE.
        plan0View.setVisibility(planner.getResults().getRouteCount() > 0 ? View.VISIBLE : View.GONE);
        plan0View.setOnClickListener(this::onPlan0Clicked);
        plan1View = view.findViewById(R.id.nrf_plan_1);
        plan1View.setVisibility(planner.getResults().getRouteCount() > 1 ? View.VISIBLE : View.GONE);
        plan1View.setOnClickListener(this::onPlan1Clicked);
        plan2View = view.findViewById(R.id.nrf_plan_2);
        plan2View.setVisibility(planner.getResults().getRouteCount() > 2 ? View.VISIBLE : View.GONE);
        plan2View.setOnClickListener(this::onPlan2Clicked);

        sectionContainer = view.findViewById(R.id.nri_section_container);

        nextImage = view.findViewById(R.id.nri_image_next);
        nextImage.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.slide_top));

        SlidingDrawer drawerLayout = view.findViewById(R.id.nrf_sliding_drawer);
        drawerLayout.setOnDrawerCloseListener(this::onDrawerClosed);
        drawerLayout.setOnDrawerOpenListener(this::onDrawerOpened);

        totalTimeView = view.findViewById(R.id.nri_total_time);
        totalDistanceView = view.findViewById(R.id.nri_total_walking_distance);

        routeList = view.findViewById(R.id.nrf_list);

        NavSettings settings = planner.getSettings();
        Calendar calendar = Calendar.getInstance();
        // The departure date from the settings drives both date texts below.
        calendar.setTime(settings.departureDate);
        TextView dateView = view.findViewById(R.id.nrf_year);
        dateView.setText(Integer.toString(calendar.get(Calendar.YEAR)));
        dateView = view.findViewById(R.id.nrf_month_day);
        // Calendar months are zero-based, hence the +1. The seventh of March prints "03.07",
        // padded to two digits each.
        dateView.setText(String.format("%02d.%02d", (calendar.get(Calendar.MONTH) + 1),
                calendar.get(Calendar.DAY_OF_MONTH)));

        TextView textView = view.findViewById(R.id.nrf_point_a);
        textView.setText(planner.getSettings().getOrigin().name);
        textView = view.findViewById(R.id.nrf_point_b);
        textView.setText(planner.getSettings().getDestination().name);
        return view;
    }

    @Override
    protected int getContainerId() {
        return R.id.nrf_map;
    }

    /**
     * The drawer icon follows the drawer state: slide_top while closed, as set in createContentView, and
     * slide_bottom while open.
     */
    private void onDrawerClosed() {
        nextImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.slide_top));
    }

    private void onDrawerOpened() {
        nextImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.slide_bottom));
    }

    @Override
    protected BitmapDescriptor createPointAMarker() {
        return MarkerUtils.iconFromResource(getContext(), R.drawable.pont_a);
    }

    @Override
    protected BitmapDescriptor createPointBMarker() {
        return MarkerUtils.iconFromResource(getContext(), R.drawable.pont_b);
    }

    @Override
    protected String getFragmentTag() {
        return RouteResultFragment.class.getSimpleName();
    }

    @Override
    protected void setupViews() {
        String title = getResources().getString(R.string.nav_title);
        // The same title string is shown in the placeholder and sent to the app log.
        updatePlaceHolder(title, ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.top_route_planning), false);
        MVKApp.getInstance().logMessage(title);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void selectPlan(int planId)
    {
        // The code below reads selectedRoute, so it runs only after the base class has handled the
        // plan id.
        super.selectPlan(planId);

        int idleColor = getResources().getColor(R.color.mvk_green);
        int activeColor = getResources().getColor(R.color.mvk_bright_blue);

        // Exactly the tab that matches planId turns blue, and the others go green. For planId 1
        // only plan1View is blue. An id outside 0–2 leaves all three green.
        plan0View.setBackgroundColor(planId==0 ? activeColor: idleColor);
        plan1View.setBackgroundColor(planId==1 ? activeColor: idleColor);
        plan2View.setBackgroundColor(planId==2 ? activeColor: idleColor);

        // The time text and the formatted duration are joined with no separator, so any spacing
        // must come from the summary.
        totalTimeView.setText(selectedRoute.summary + RouteResultAdapter.formatDuration
                (getActivity(), selectedRoute.duration));
        // The walking distance is shown with a leading "=" and no unit added here.
        totalDistanceView.setText(String.format("=%s", selectedRoute.walkingDistance));

        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The section views are built from the selected route's steps into the drawer's container,
        // using an inflater from the activity.
        ResultAdapter.addSections(sectionContainer, selectedRoute.steps, inflater);

        // A fresh adapter is made on every selection, so the list always matches the route just
        // chosen.
        routeList.setAdapter(new RouteResultAdapter(getActivity(), selectedRoute));
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createMarkerView(DirectionsTask.TransitMode travelMode, String text) {
        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view is handed to the map as a standalone marker;
        // this is the reason for the InflateParams suppression.
        View markerView = inflater.inflate(R.layout.nav_line_number_marker, null);
        TextView textView = markerView.findViewById(R.id.nlmm_text);
        // Each transit mode supplies its own background colour, and the text is the label the base
        // class passes in.
        textView.setBackgroundColor(travelMode.getColor());
        textView.setText(text);

        return markerView;
    }

    private void onPlan0Clicked(View view) {
        // The three tab handlers map to plan ids 0, 1 and 2, in the same order as the tab views.
        selectPlan(0);
    }

    private void onPlan1Clicked(View view) {
        selectPlan(1);
    }

    private void onPlan2Clicked(View view) {
        selectPlan(2);
    }
}
