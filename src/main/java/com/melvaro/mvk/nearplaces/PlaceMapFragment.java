/*
 * Shows nearby places on a map with two drawers, a sliding panel and POI filter checkboxes.
 * createContentView inflates the layout, caches the drawer layout, both side panels with their
 * expandable lists, the filter toggle, the route and side buttons, and the sliding panel. It then
 * wires every click handler and adds one checkbox per POI type. The getter overrides hand these
 * cached views to the superclass, so they are null until createContentView has run. Selections
 * from the map or the lists open child fragments through setupChildFragment, and the route button
 * starts NavigationActivity.
 */
package com.melvaro.mvk.nearplaces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.v4.content.ContextCompat;
import app.ui.run.RunMapFragment;
import app.ui.run.RunStopFragment;
import app.map.PlaceItem;
import app.map.PlaceListener;
import app.model.Run;
import app.news.NewsBaseFragment;
import app.poi.PoiType;
import app.smartinfo.GroupDistrictAdapter;
import app.smartinfo.TimeAdapter;
import placetype.PlaceType;

import com.melvaro.menetrend.core.sql.runstop.RunStopProvider;
import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;
import com.melvaro.mvk.navigation.NavigationActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import runstop.RunStop;

import java.util.List;
import java.util.Objects;

import schedule.ScheduleFragment;

import nearmap.PlacePanelPresenter;

import station.VirtualStationFragment;

/**
 * Az űrlap, amin a géphez közeli helyek térképen jelennek meg.
 */
@SuppressLint("InflateParams")
public class PlaceMapFragment extends app.places.PlaceMapFragment implements CompoundButton.OnCheckedChangeListener {

	private static final String TAG = PlaceMapFragment.class.getName();

	private SlidingUpPanelLayout slidingPanel;
	private DrawerLayout drawerLayout;

	private View leftPanel, rightPanel, leftButton, rightButton, filterView;
	private ImageView routeButton;
	private ExpandableListView leftList, rightList;
	private GroupDistrictAdapter leftAdapter;
	private TimeAdapter rightAdapter;

	/** A kicsinyítés gomb kattintásának kezelője */
	private void onZoomOutClick(View view) {
		zoomOut();
	}

	/** A nagyítás gomb kattintásának kezelője */
	private void onZoomInClick(View view) {
		zoomIn();
	}

	/** A bal oldali panel bezáró gombjának kezelője */
	private void onLeftCloseClick(View view) {
		closeLeftPanel();
	}

	/** Bezárja a bal oldali panelt */
	protected void closeLeftPanel() {
		// Closing goes through drawerLayout, so leftPanel must be one of its drawers; the same
		// holds for rightPanel below.
		drawerLayout.closeDrawer(leftPanel);
	}

	/** A jobb oldali panel bezáró gombjának kezelője */
	private void onRightCloseClick(View view) {
		closeRightPanel();
	}

	/** Bezárja a jobb oldali panelt */
	protected void closeRightPanel() {
		drawerLayout.closeDrawer(rightPanel);
	}

	/** A bal oldali gomb kattintásának kezelője */
	private void onLeftButtonClick(View view) {
		showPlaceList();
	}

	/** A jobb oldali gomb kattintásának kezelője */
	private void onRightButtonClick(View view) {
		showPoiList();
	}

	/** A navigáció gomb kattintásának kezelője */
	private void onNavigateClick(View view) {
		openNavigation();
	}

	@Override
	public void onRestore(Bundle data) {
		// A restore opens a ScheduleFragment with the given data, whatever was shown before.
		setupChildFragment(new ScheduleFragment(), data);
	}

	@Override
	public void onPlaceChanged(PlaceItem item) {
		// Uses the same near_place and detail_title keys as PlaceListFragment.onPlaceSelected,
		// with titleText as the title.
		Bundle b = new Bundle();
		b.putParcelable("near_place", item);
		b.putString("detail_title", titleText);
		setupChildFragment(new PlaceDetailFragment(), b);
	}

	@Override
	public void onStationSelected(Integer id) {
		Bundle b = new Bundle();
		b.putInt("stationId", id);
		// The station id goes under stationId, the same key PlaceListFragment uses for
		// VirtualStationFragment.
		setupChildFragment(new VirtualStationFragment(), b);
	}

	@Override
	protected void showSelectedItem(PlaceItem item) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each checkbox carries its type as its tag, set in addPoiSelects. A PoiType tag updates
		// the POI filter and a PlaceType tag updates the place filter; any other tag is ignored.
		Object tag = buttonView.getTag();
		if (tag instanceof PoiType) {
			updatePoiFilter((PoiType) tag, isChecked);
		} else if (tag instanceof PlaceType) {
			updatePlaceFilter((PlaceType) tag, isChecked);
		}
	}

	@Override
	protected GroupDistrictAdapter getPlaceAdapter() {
		// The adapter is created on the first request and bound to leftList then, so leftList must
		// already exist from createContentView. Later calls return the same adapter.
		if (leftAdapter == null) {
			leftAdapter = new GroupDistrictAdapter(getActivity(), "", stations, true);
			leftList.setAdapter(leftAdapter);
		}
		return leftAdapter;
	}

	@Override
	protected TimeAdapter getPoiAdapter() {
		// The right list follows the same lazy pattern, with a TimeAdapter over the same stations.
		if (rightAdapter == null) {
			rightAdapter = new TimeAdapter(getActivity(), stations, true);
			rightList.setAdapter(rightAdapter);
		}
		return rightAdapter;
	}

	@Override
	protected String getFragmentTag() {
		return PlaceMapFragment.class.getSimpleName();
	}

	@Override
	protected int getContainerId() {
		return R.id.np_map;
	}

	/**
	 * Hozzáadja a POI kiválasztó gombokat.
	 */
	protected void addPoiSelects(View view) {
		LinearLayout poiSelects = view.findViewById(R.id.npspt_poi_selects);
		LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One row is added per PoiType. Its checkbox starts checked and selected when poiFilter
		// already contains the type, so rebuilt checkboxes match the current filter.
		for (PoiType t : PoiType.getTypes()) {
			View item = inflater.inflate(R.layout.poi_select_item_checkbox, null);
			ImageView partImage = item.findViewById(R.id.psi_img);
			partImage.setImageDrawable(t.getIcon());

			CheckBox cb = item.findViewById(R.id.psi_checkbox);
			boolean selected = poiFilter.contains(t);
			cb.setText(t.getLocalizedName());
			cb.setTag(t);
			cb.setSelected(selected);
			// The listener is attached after setChecked, so setting the initial state does not
			// fire onCheckedChanged and alter the filter.
			cb.setChecked(selected);
			cb.setOnCheckedChangeListener(this);
			poiSelects.addView(item);
		}
	}

	@Override
	protected DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	@Override
	protected View getToggleButton() {
		return filterView;
	}

	@Override
	protected View getPlaceListPanel() {
		return leftPanel;
	}

	@Override
	protected View getPoiListPanel() {
		return rightPanel;
	}

	@Override
	protected View getPlaceView() {
		return leftButton;
	}

	@Override
	protected View getPoiView() {
		return rightButton;
	}

	@Override
	protected SlidingUpPanelLayout getSlidingPanel() {
		return slidingPanel;
	}

	@Override
	protected int getCircleStrokeColor() {
		// getContext() is required to be non-null, so this throws NullPointerException while the
		// fragment is detached; the fill colour below behaves the same way.
		return Objects.requireNonNull(getContext()).getColor(R.color.near_places_map_circle_stroke);
	}

	@Override
	protected int getCircleFillColor() {
		return Objects.requireNonNull(getContext()).getColor(R.color.near_places_map_circle_fill);
	}

	@Override
	protected int getCircleStrokeWidth() {
		return 2;
	}

	@Override
	protected PlaceListener createMapController(View view) {
		return new PlacePanelPresenter(getActivity(), view, this);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.near_places_map_fragment, container, false);
		drawerLayout = view.findViewById(R.id.npmm_drawer_layout);
		// This fragment is registered as the drawer listener, so the superclass must implement
		// DrawerLayout.DrawerListener.
		drawerLayout.setDrawerListener(this);
		leftPanel = view.findViewById(R.id.np_left_panel);
		leftPanel.findViewById(R.id.dssl_header).setOnClickListener(v -> onLeftHeaderClick(v));
		leftList = view.findViewById(R.id.smf_left_list);
		leftList.setOnChildClickListener((p, v, g, c, id) -> onLeftChildClick(p, v, g, c, id));
		rightPanel = view.findViewById(R.id.np_right_panel);
		rightPanel.findViewById(R.id.dssl_header).setOnClickListener(v -> onRightHeaderClick(v));
		rightList = view.findViewById(R.id.smf_right_list);
		rightList.setOnChildClickListener((p, v, g, c, id) -> onRightChildClick(p, v, g, c, id));
		filterView = view.findViewById(R.id.np_filter);
		routeButton = view.findViewById(R.id.np_navigation);
		routeButton.setOnClickListener(v -> onNavigateClick(v));
		leftButton = view.findViewById(R.id.np_left_button);
		leftButton.setOnClickListener(v -> onLeftButtonClick(v));
		view.findViewById(R.id.np_left_close).setOnClickListener(v -> onLeftCloseClick(v));
		rightButton = view.findViewById(R.id.np_right_button);
		rightButton.setOnClickListener(v -> onRightButtonClick(v));
		view.findViewById(R.id.np_right_close).setOnClickListener(v -> onRightCloseClick(v));
		slidingPanel = view.findViewById(R.id.sliding_layer);
		slidingPanel.setOverlayed(true);
		slidingPanel.setClipPanel(false);
		view.findViewById(R.id.zoom_in).setOnClickListener(v -> onZoomInClick(v));
		view.findViewById(R.id.zoom_out).setOnClickListener(v -> onZoomOutClick(v));

		// The POI checkboxes are added last, after every view is found. addPoiSelects reads
		// poiFilter, so the filter must exist by this point.
		addPoiSelects(view);

		return view;
	}

	private static void onLeftHeaderClick(View v) {
		// üres kezelő
	}

	/**
	 * Only the group and child positions are passed on. Returning true tells the
	 * ExpandableListView the click is handled; the right list works the same way.
	 */
	private boolean onLeftChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		onPlaceChildClick(groupPosition, childPosition);
		return true;
	}

	private static void onRightHeaderClick(View v) {
		// üres kezelő
	}

	private boolean onRightChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		onPoiChildClick(groupPosition, childPosition);
		return true;
	}

	@Override
	protected void setupViews() {
		// Keeps a title that is already set and falls back to near_places otherwise. The log
		// message always uses near_places, not frameTitle.
		if (frameTitle == null) {
			frameTitle = getResources().getString(R.string.near_places);
		}

		Drawable icon = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.top_places);
		updatePlaceHolder(frameTitle, icon, false);
		MVKApp.getInstance().logMessage(getResources().getString(R.string.near_places));
	}

	@Override
	protected void setSelectionVisible(boolean visible) {
		// The route button shows the active icon while a selection is visible and the plain icon
		// otherwise.
		routeButton.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), visible ? R.drawable.map_route_planning_active : R.drawable.map_route_planning));
	}

	@Override
	protected void showStationDialog(Run station) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("duct", station);
		// The stops of the run are loaded here. RunMapFragment gets the run under duct and the
		// stops under station-list.
		List<RunStop> temp = RunStopProvider.loadStations(getActivity(), station);
		// The list is copied into a RunStop array for putParcelableArray. toArray fills the
		// presized array.
		bundle.putParcelableArray("station-list", temp.toArray(new RunStop[temp.size()]));
		setupChildFragment(new RunMapFragment(), bundle);
	}

	@Override
	protected void showStationDetails(Run station) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("duct", station);
		// RunStopFragment receives only the run under duct, without the stop list that
		// showStationDialog adds.
		NewsBaseFragment fragment = new RunStopFragment();
		setupChildFragment(fragment, bundle);
	}

	public void openNavigation() {
		Intent intent = new Intent(getActivity(), NavigationActivity.class);
		// With no selected place, NavigationActivity starts without extras. Otherwise it gets the
		// description under pb_name and the coordinates, narrowed to float, under pb_latitude and
		// pb_longitude.
		PlaceItem item = this.selectedItem;
		if (item != null) {
			Bundle b = new Bundle();
			b.putString("pb_name", item.getDescription());
			b.putFloat("pb_latitude", item.getLatitude().floatValue());
			b.putFloat("pb_longitude", item.getLongitude().floatValue());

			intent.putExtras(b);
			Objects.requireNonNull(getActivity()).startActivity(intent);
		} else {
			Objects.requireNonNull(getActivity()).startActivity(intent);
		}
	}
}
