/*
 * Base for map screens that show places around either the device position or a tapped point, with
 * two drawer lists fed from the nearby stations found. loadNearbyPlaces starts a PlaceLoadTask
 * from the tapped place if there is one, otherwise from the current place. Its onPostExecute
 * redraws the markers, draws the radius circle, fills stations and both adapters, and moves the
 * camera. Reloads follow filter changes, map readiness, long clicks, device moves while nothing is
 * tapped, and a return to the top of the back stack with a changed radius. Subclasses supply the
 * views, adapters, colors and detail display.
 */
package app.places;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;

import app.adapter.DelayListAdapter;
import app.adapter.ListItem;
import app.adapter.SourceListAdapter;
import app.main.MainApplication;
import app.map.BaseMapFragment;
import app.map.DeviceLocation;
import app.map.MarkerUtils;
import app.map.PlaceItem;
import app.map.PlaceListener;
import app.map.TempPlaceMarker;
import app.model.Run;
import app.poi.PoiType;
import app.station.StationItem;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melvaro.menetrend.core.sql.run.RunProvider;
import com.melvaro.menetrend.core.sql.stationitem.StationItemProvider;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import maps.CameraUpdateFactory;
import maps.GoogleMap;
import maps.parcel.MapMarker;
import placetype.PlaceType;
import places.nearby.NearPlace;

abstract public class PlaceMapFragment extends BaseMapFragment implements
		DrawerLayout.DrawerListener,
		PlaceListener.PlaceCallbacks {
	static protected final String TAG = PlaceMapFragment.class.getName();

	/**
	 * Runs the NearPlacesTask query in the background, then applies the result to the owning
	 * fragment on the UI thread.
	 */
	static class PlaceLoadTask extends NearPlacesTask {
		private PlaceMapFragment fragment;

		public PlaceLoadTask(PlaceMapFragment fragment,
				Set<PoiType> poiFilter, Set<PlaceType> placeFilter) {
			super(fragment.getActivity(), poiFilter, placeFilter);
			this.fragment = fragment;
		}

		@Override
		protected void onPostExecute(List<NearPlace> places) {

			try {
				// If waiting for the map is interrupted, the interruption is only logged and
				// drawing goes on.
				fragment.awaitMapReady();
			} catch (InterruptedException e) {
				Log.w(TAG, "onPostExecute interrupted");
			}
			fragment.clearMarkers();
			fragment.addCurrentMarker();
			if(fragment.tappedPlace != null)
				fragment.addTappedMarker(fragment.tappedPlace.getLatLng());
			else
				fragment.moveToCurrentLocation();
			// The circle centers on the tapped place when there is one, the same choice
			// loadNearbyPlaces made for the search point.
			DeviceLocation loc = (fragment.tappedPlace	== null ? fragment.currentPlace : fragment.tappedPlace);
			LatLngBounds circleBounds;

			circleBounds = fragment.drawCircleBounds(loc.getLatLng(),
					NearPlacesTask.getRadius(),
					fragment.getCircleStrokeColor(),
					fragment.getCircleFillColor(),
					fragment.getCircleStrokeWidth());
			// Clearing first keeps stations from an earlier result out of this one.
			fragment.stations.clear();
			// With no places, both adapters get the now empty list and the camera centers on the
			// search point at zoom 13. The early return also skips zoomToPlaces and the reset of
			// loadTask at the end.
			if (places.size() == 0) {
				fragment.getPlaceAdapter().setSources(fragment.stations);
				fragment.getPoiAdapter().setSources(fragment.stations);

				fragment.moveCamera(
						fragment.tappedPlace != null ?
								new LatLng(
										fragment.tappedPlace.getLatitude().doubleValue(),
										fragment.tappedPlace.getLongitude().doubleValue()
								)
								:
								new LatLng(
										fragment.currentPlace.getLatitude().doubleValue(),
										fragment.currentPlace.getLongitude().doubleValue()
								), 13
				);
				return;
			} else {
				fragment.extractStations(places);

			}

			// The second argument is true only when the search was made from the device position
			// rather than a tapped point.
			fragment.zoomToPlaces(
					places,
					fragment.tappedPlace == null
			);
			CameraUpdateFactory.newLatLngBounds(
					circleBounds,
					0
			);
			// Clearing the reference once the results are applied leaves a later loadNearbyPlaces
			// with nothing to cancel.
			fragment.loadTask = null;
		}
	}
	protected String frameTitle;
	protected String titleText;
	protected Set<PlaceType> placeFilter;
	protected Set<PoiType> poiFilter;
	/**
	 * True while either drawer is open; onBackKeyPressed reads it.
	 */
	protected boolean panelOpen;
	/**
	 * Radius used by the last load; onBackStackChanged compares it with the current setting to
	 * decide whether to reload.
	 */
	protected int lastRadius;
	/**
	 * Stations and stops from the latest result. The same list is handed to both adapters, filled
	 * by extractStations and cleared at each new result.
	 */
	protected List<StationItem> stations;

	/**
	 * The task in flight, if any. It is cancelled when a new load starts or the fragment pauses.
	 */
	protected PlaceLoadTask loadTask;
	protected PlaceItem selectedItem;
	protected PlaceListener panelController;

	private void onPanelButtonClick(View view) {
		togglePanel();
	}

	protected abstract int getCircleStrokeColor();
	protected abstract int getCircleFillColor();
	protected abstract int getCircleStrokeWidth();

	protected abstract void showSelectedItem(PlaceItem item);
	protected abstract void setSelectionVisible(boolean visible);
	protected abstract SlidingUpPanelLayout getSlidingPanel();

	protected abstract PlaceListener createMapController(View view);

	protected abstract View getToggleButton();

	protected abstract View getPlaceListPanel();
	protected abstract SourceListAdapter
			getPlaceAdapter();
	protected abstract View getPlaceView();

	protected abstract View getPoiListPanel();
	protected abstract DelayListAdapter
			getPoiAdapter();
	protected abstract View getPoiView();

	protected abstract DrawerLayout getDrawerLayout();

	protected abstract void showStationDetails(Run run);
	protected abstract void showStationDialog(Run run);

	public void showPlaceList() {

		getDrawerLayout().openDrawer(getPlaceListPanel());

	}

	public void showPoiList() {

		getDrawerLayout().openDrawer(getPoiListPanel());

	}

	/**
	 * A null child is ignored. The run is looked up for the current time, and dialog mode decides
	 * between dialog and details.
	 */
	public void onPlaceChildClick(int groupPosition, int childPosition) {
		ListItem child = getPlaceAdapter().getChild(groupPosition, childPosition);
		if (child == null)
			return;
		// The child's group key serves as the run id, and the run is looked up for the current
		// time.
		Integer runId = child.getGroupKey();
		if (MainApplication.isDialogMode()) {
			showStationDialog(RunProvider.findRun(getActivity(), runId, new Date()));
		} else {
			showStationDetails(RunProvider.findRun(getActivity(), runId, new Date()));
		}
	}

	/**
	 * Same as onPlaceChildClick, but the child comes from the POI adapter.
	 */
	public void onPoiChildClick(int groupPosition, int childPosition) {
		ListItem child = getPoiAdapter().getChild(groupPosition, childPosition);
		if (child == null)
			return;
		Integer runId = child.getGroupKey();
		if (MainApplication.isDialogMode()) {
			showStationDialog(RunProvider.findRun(getActivity(), runId, new Date()));
		} else {
			showStationDetails(RunProvider.findRun(getActivity(), runId, new Date()));
		}
	}

	/**
	 * Changes the shared set in place and reloads at once. Tasks hold this same set, so the new
	 * load sees the change.
	 */
	protected void updatePlaceFilter(PlaceType item,
								  boolean isChecked) {
		if (isChecked) {
			placeFilter.add(item);
		} else {

			placeFilter.remove(item);

		}
		loadNearbyPlaces();
	}

	protected void updatePoiFilter(PoiType item,
								boolean isChecked) {
		if (isChecked) {
			poiFilter.add(item);
		} else {
			poiFilter.remove(item);

		}
		loadNearbyPlaces();
	}


	/**
	 * Keeps only places whose node type is station or stop and whose MarkerUtils.distanceMeters
	 * value is under 300, adds the StationItem for each, then hands the list to both adapters. Any
	 * throwable, including a null activity, is only logged. setSources is then skipped for that
	 * result, and stations may hold a partial list.
	 */
	protected void extractStations(List<NearPlace> places) {
		try {
			double latitude, longitude;
			float dist;
			boolean isMapStation;
			for (NearPlace place : places) {
				latitude = place.getLatitude();
				longitude = place.getLongitude();
				dist = MarkerUtils.distanceMeters(latitude, longitude);
				isMapStation =
						place.getPlaceType().getType() == PlaceType.NodeType.station
								||
								place.getPlaceType().getType() == PlaceType.NodeType.stop;
				if (isMapStation && dist < 300)
					stations.add(
							StationItemProvider.getStationItemById(Objects.requireNonNull(getActivity()),
									place.getId()));

			}

			getPlaceAdapter().setSources(stations);
			getPoiAdapter().setSources(stations);
		} catch (Throwable t) {
			Log.e(TAG, String.format("extractStations error:%s", t));

		}
	}
	/**
	 * Only flips between collapsed and expanded; any other panel state is left as it is.
	 */
	protected void togglePanel() {
		SlidingUpPanelLayout sliding = getSlidingPanel();

		if (sliding.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
			sliding.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

		} else if (sliding.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			sliding.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

		}
	}

	// An open drawer consumes the back press and gets closed
	@Override
	protected boolean onBackKeyPressed() {
		if (panelOpen) {
			// Calls the close handler directly with a null view, which stops polling, shows both
			// views and clears panelOpen.
			onDrawerClosed(null);
			return true;
		}
		return super.onBackKeyPressed();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// The handler does not check which drawer closed, so it stops polling on both adapters and
		// shows both views again.
		getPlaceAdapter().stopPolling();
		getPoiAdapter().stopPolling();
		getPlaceView().setVisibility(View.VISIBLE);
		getPoiView().setVisibility(View.VISIBLE);
		panelOpen = false;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		View drawerPlace = getPlaceListPanel();
		View drawerPoi = getPoiListPanel();
		// The views are compared by identity, so only the drawer that opened hides its view and
		// starts its adapter polling.
		if (drawerView == drawerPlace) {
			getPlaceView().setVisibility(View.INVISIBLE);
			getPlaceAdapter().startPolling();

		}
		if (drawerView == drawerPoi) {
			getPoiView().setVisibility(View.INVISIBLE);
			getPoiAdapter().startPolling();

		}
		panelOpen = true;
	}

	@Override
	public void onDrawerSlide(View panel, float slideOffset) {

	}

	@Override
	public void onDrawerStateChanged(int newState) {


	}

	protected void loadNearbyPlaces() {
		// With neither a device position nor a tapped point there is no search center, so nothing
		// loads.
		if (currentPlace == null && tappedPlace == null) return;
		// Recorded before the task starts, so onBackStackChanged compares against the radius of
		// the latest requested load.
		lastRadius = MainApplication.getSeekRadius();
		// The new task replaces the loadTask reference; a running earlier one is cancelled, so it
		// neither redraws stale results nor clears the reference to the new one.
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = new PlaceLoadTask(this, poiFilter, placeFilter);
		loadTask.execute(new Location[] {
				tappedPlace == null ? currentPlace.getLocation() : tappedPlace.getLocation()
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		panelController = createMapController(view);
		View panelButton = this.getToggleButton();
		if(panelButton != null)
			panelButton.setOnClickListener((v) -> onPanelButtonClick(v));
	}

	@Override
	public void applyUiControls(Set<MapControl> mapControls) {
		// Zoom controls are removed from the set before the base class applies it.
		mapControls.remove(MapControl.ZoomControls);
		super.applyUiControls(mapControls);
		// When tracking is on, a device marker is added and a load starts. In every case the
		// camera first centers on the last known location at zoom 13.
		Location loc = MainApplication.getLastKnownLocation();
		if(MainApplication.isLocationTracking()) {
			currentPlace = new DeviceLocation();
			currentMarker = addMarker(currentPlace.getOptions(),
					currentPlace);
			loadNearbyPlaces();
		}
		moveCamera(new LatLng(loc.getLatitude(), loc.getLongitude()), 13);
		setMarkerClickListener(true);
	}

	@Override
	public void onMapLongClick(final LatLng latLng) {
		super.onMapLongClick(latLng);
		// A long click reloads only when a current or tapped marker exists.
		if (currentMarker == null && tappedMarker == null)
			return;

		loadNearbyPlaces();
	}

	@Override
	public boolean onMarkerClick(MapMarker marker) {
		selectedItem = getPlaceFor(marker);
		// The panel opens only for items whose place type has a node type. The click is always consumed.
		if (selectedItem != null
				&& selectedItem.getPlaceType() != null
				&& selectedItem.getPlaceType().getType() != null
		)
		{
			panelController.onPlaceSelected(selectedItem);
			showSelectedItem(selectedItem);
			setSelectionVisible(selectedItem != null);
		}

		return true;
	}
	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		// While a tapped point is the search center, device movement does not trigger a reload.
		if(tappedPlace != null) return;
		loadNearbyPlaces();
	}

	protected void moveToCurrentLocation()
	{
		Location loc = MainApplication.getLastKnownLocation();
		moveCamera(new LatLng(loc.getLatitude(), loc.getLongitude()), 13);
	}
	@Override
	public void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);
		loadNearbyPlaces();
	}

	@Override
	public void onBackStackChanged() {
		super.onBackStackChanged();
		// Returning to the top reloads only if the seek radius changed since the last load.
		if(isTopFragment() && lastRadius != MainApplication.getSeekRadius())
			loadNearbyPlaces();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.stations = new ArrayList<StationItem>();
		lastRadius = MainApplication.getSeekRadius();
		Bundle arg = getArguments();
		// Without an arguments bundle, these empty arrays become empty filters, and matchesFilters
		// then rejects every place. A bundle that lacks a key yields null instead, and that
		// selects all types below.
		PlaceType[] args = new PlaceType[] {};
		PoiType[] argsPoi = new PoiType[] {};
		if (arg != null) {
			titleText = arg.getString("frametitle");
			frameTitle = arg.getString("frametitle");
			args = (PlaceType[]) arg.get("placeSet");
			argsPoi = (PoiType[]) arg.get("poiSet");
		} else {
			titleText = "";
			frameTitle = "";
		}

		if (args == null) {
			placeFilter = new HashSet(PlaceType.getPlaceTypes());

		} else {
			placeFilter = new HashSet(Arrays.asList(args));
		}

		if(argsPoi == null) {
			poiFilter = new HashSet(PoiType.getTypes());
		} else {
			poiFilter = new HashSet(Arrays.asList(argsPoi));
		}
		// Without tracking or a ready fix, the search centers on a temporary tapped marker at the
		// last known location. Otherwise the device position is used and nothing is tapped.
		if(!MainApplication.isLocationTracking() || !MainApplication.isLocationReady()) {
			Location loc = MainApplication.getLastKnownLocation();
			tappedPlace = new TempPlaceMarker(new LatLng(
					loc.getLatitude(),
					loc.getLongitude()
			));
			currentPlace = null;
		} else {
			tappedPlace = null;
			currentPlace = new DeviceLocation();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// cancel(true) keeps a running task's onPostExecute from redrawing a paused fragment.
		if (loadTask != null)
			loadTask.cancel(true);
	}
}
