/*
 * Hosts a map in a child SupportMapFragment and keeps a table from each marker it adds to the
 * PlaceItem that marker shows, so marker callbacks can be turned back into places. onViewCreated
 * asks for the map asynchronously. onMapReady stores and clears it, registers the click listeners,
 * releases the mapReady latch and applies the default controls, so code that touches the map must
 * run after that point; awaitMapReady blocks until then. Location updates arrive through the
 * listener registration made in onResume, onPause and onBackStackChanged, and create or move the
 * device marker. The class also offers camera helpers, a bisection search that turns metres into
 * degree bounds, and a frame-by-frame marker animation.
 */
package app.map;

import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.location.LocationListener;
import app.main.BaseSearchFragment;
import app.main.MainApplication;
import maps.CameraUpdate;
import maps.CameraUpdateFactory;
import maps.GoogleMap;
import maps.OnMapReadyCallback;
import maps.Projection;
import maps.parcel.MapMarker;
import stubs.maps.SupportMapFragment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public abstract class BaseMapFragment extends BaseSearchFragment implements
		OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
		GoogleMap.OnMapLongClickListener, GoogleMap.OnInfoWindowClickListener, LocationListener
{
	/**
	 * This set is mutable and shared by every instance. onMapReady hands applyUiControls a copy of
	 * it rather than the set itself.
	 */
	public static final Set<MapControl> DEFAULT_CONTROLS = new HashSet<>();
	static
	{

		DEFAULT_CONTROLS.add(MapControl.Compass);
		DEFAULT_CONTROLS.add(MapControl.ZoomControls);
		DEFAULT_CONTROLS.add(MapControl.MyLocation);
	}

	private static final String TAG = BaseMapFragment.class.getName();

	/**
	 * The map is null until onMapReady runs. animateMarker is the only method here that checks for
	 * null; every other method that uses the map dereferences it directly.
	 */
	public GoogleMap map;

	// current object manipulation
	public DeviceLocation currentPlace;
	/**
	 * tappedPlace and tappedMarker hold the long-press location and its marker. Each long press
	 * replaces both.
	 */
	public TempPlaceMarker tappedPlace;
	/**
	 * The device-position marker is created lazily by addCurrentMarker, ensureCurrentMarker or
	 * onLocationChanged.
	 */
	public MapMarker currentMarker;
	public MapMarker tappedMarker;
	/**
	 * addMarker fills this table and clearMarkers empties it. getPlaceFor looks markers up here.
	 */
	protected Map<MapMarker, PlaceItem> markerPlaces = new HashMap<>();
	/**
	 * The latch starts at one and is counted down once, in onMapReady. awaitMapReady waits on it.
	 */
	protected CountDownLatch mapReady = new CountDownLatch(1);

	/**
	 * While this flag is true and currentPlace is set, onLocationChanged keeps the device marker
	 * up to date.
	 */
	protected boolean followLocation = true;
	/**
	 * When this flag is false, onMapLongClick ignores long presses.
	 */
	protected boolean acceptTaps = true;
	protected boolean autoZoom = false;

	/**
	 * Supplies the id of the child SupportMapFragment that onViewCreated looks up.
	 */
	abstract protected int getContainerId();

	/**
	 * Overridden with an empty body that does not call super, so the visibility hint is dropped.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// setLocationCallback is used whenever the fragment leaves the foreground, here and in
		// onBackStackChanged when it is not on top. addLocationCallback is used when it comes
		// back.
		MainApplication.setLocationCallback(this);
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		System.gc();
	}

	/**
	 * Jumps without animation and resets tilt and bearing to 0. The zoom is an int, so callers
	 * that pass a float zoom lose its fraction.
	 */
	public void moveCamera(LatLng latLng, int zoom)
	{
		CameraPosition position = new CameraPosition.Builder()
				.target(latLng).zoom(zoom).tilt(0).bearing(0).build();

		map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MainApplication.addLocationCallback(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// The child with getContainerId must be a SupportMapFragment. If findFragmentById returns
		// null, this call throws.
		super.onViewCreated(view, savedInstanceState);
		((SupportMapFragment) getChildFragmentManager().findFragmentById(
				getContainerId())).getMapAsync(this);
	}

	// map delivered: clear it, register the click listeners and apply the default UI controls
	@Override
	public void onMapReady(GoogleMap map)
	{
		this.map = map;

		// Starts from an empty map.
		map.clear();

		// No marker click listener is set here; setMarkerClickListener turns one on.
		this.map.setOnMapClickListener(this);
		this.map.setOnMapLongClickListener(this);
		this.map.setOnInfoWindowClickListener(this);

		// The latch is released before the UI controls are applied, so a thread waiting in
		// awaitMapReady can go on before those settings are in place.
		mapReady.countDown();
		applyUiControls(new HashSet<>(DEFAULT_CONTROLS));
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Acts only when following is on and currentPlace is set; onCreate sets it. The new
		// position comes from a fresh DeviceLocation, which reads MainApplication.getLocation(),
		// not from the location argument.
		if (followLocation && currentPlace != null)
		{
			currentPlace = new DeviceLocation();
			// The first update adds the marker, and later updates only move it.
			if (currentMarker == null)
			{
				currentMarker = addMarker(currentPlace.getOptions(), currentPlace);
			}
			else
			{
				currentMarker.setPosition(new LatLng(
						currentPlace.getLatitude(), currentPlace.getLongitude()));
			}
		}
	}

	public void zoomToPlaces(List<? extends PlaceItem> items, boolean self)
	{
		// The early return keeps builder.build() from being reached with no points, which
		// LatLngBounds.Builder rejects. It returns even when self is true.
		if (items.size() == 0)
		{
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		if (self)
		{
			builder.include(new DeviceLocation().getLatLng());
		}
		for (PlaceItem place : items)
		{
			// Every item gets a new marker, recorded in markerPlaces, and the camera then fits all
			// of them, optionally together with the device position.
			MapMarker marker = addMarker(place.getOptions(), place);
			builder.include(marker.getPosition());
		}

		LatLngBounds bounds = builder.build();

		// 150 is the padding, in pixels, between the bounds and the map edges.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 150);
		map.setCamera(cameraUpdate);
		map.moveCamera(cameraUpdate);
	}

	@Override
	public boolean onMarkerClick(MapMarker marker)
	{
		// Returns true for every marker. It is called only after setMarkerClickListener(true) has
		// registered this fragment.
		return true;
	}

	@Override
	public void onMapLongClick(LatLng point)
	{
		if (!acceptTaps)
		{
			return;
		}
		// tappedPlace and the marker's place are separate TempPlaceMarker objects built from the
		// same point. The previous marker is removed first, so only one tapped marker is ever
		// shown.
		tappedPlace = new TempPlaceMarker(point);
		if (tappedMarker != null)
		{
			tappedMarker.remove();
		}
		tappedMarker = addTappedMarker(point);
	}

	public void zoomIn()
	{
		float zoom = map.getCameraPosition().zoom;
		// Stops one level short of the maximum. With a maximum of 21, a zoom of 19.5 goes to 20.5,
		// and 20.5 stays where it is because 20.5 is not below 20.
		if (zoom < map.getMaxZoomLevel() - 1)
		{
			map.moveCamera(CameraUpdateFactory.zoomTo(zoom + 1));
		}
	}

	public void zoomOut()
	{
		float zoom = map.getCameraPosition().zoom;
		// Mirrors zoomIn. With a minimum of 2, a zoom of 3.5 goes to 2.5, and 2.5 stays because it
		// is not above 3.
		if (zoom > map.getMinZoomLevel() + 1)
		{
			map.moveCamera(CameraUpdateFactory.zoomTo(zoom - 1));
		}
	}

	@Override
	public void onInfoWindowClick(MapMarker marker)
	{
	}

	@Override
	public void onMapClick(LatLng point)
	{
	}

	public void addCurrentMarker()
	{
		// Unlike ensureCurrentMarker, this adds a new marker even when currentMarker is already
		// set, after taking a fresh device position.
		currentPlace = new DeviceLocation();
		this.currentMarker = addMarker(currentPlace.getOptions(), currentPlace);
	}

	public MapMarker addMarker(MarkerOptions options, PlaceItem item)
	{
		// Any marker that must map back to its place has to be added through this method.
		MapMarker marker = map.addMarker(options);
		markerPlaces.put(marker, item);
		return marker;
	}

	public void clearMarkers()
	{
		map.clear();
		markerPlaces.clear();
	}

	/*!
	 * Bounds of a w x h metre box centred on the point; each degree offset
	 * is found by doubling and then bisecting until the distance is within 1%.
	 */
	public static LatLngBounds computeBounds(LatLng latLng, float w, float h)
	{
		// Halving turns each search target into the distance from the centre to an edge.
		w /= 2;
		h /= 2;
		LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
		{
			// Location.distanceBetween writes the distance in metres into element 0.
			float[] distance = new float[1];
			// Search state: the guess starts at 1 degree, and min is the last guess known to fall
			// short. While every guess falls short, the guess doubles (1, 2, 4…). After the first
			// overshoot, it moves halfway back toward min, or halfway forward again once it falls
			// short.
			double guessDistance = 1;
			boolean findSmaller = false;
			double min = 0;
			do
			{
				Location.distanceBetween(
						latLng.latitude,
						latLng.longitude,
						latLng.latitude,
						latLng.longitude + guessDistance, distance);
				// For example, 50 km at the equator, where 1 degree of longitude is about 111 km,
				// gives guesses of 1, 0.5, 0.25, 0.375, 0.4375, 0.46875, 0.453125…, ending once a
				// measured distance is within 1%, here 0.5 km.
				if ((distance[0] - h) < 0)
				{
					if (!findSmaller)
					{
						min = guessDistance;
						guessDistance *= 2;
					}
					else
					{
						double dist = guessDistance - min;
						min = guessDistance;
						guessDistance += dist / 2;
					}
				}
				else
				{
					findSmaller = true;
					guessDistance -= (guessDistance - min) / 2;
				}
			} while (Math.abs(distance[0] - h) > 0.01F * h);
			// East and west use the same offset, because the distance along a parallel is the same
			// in either direction.
			boundsBuilder.include(new LatLng(latLng.latitude, latLng.longitude
					+ guessDistance));
			boundsBuilder.include(new LatLng(latLng.latitude, latLng.longitude
					- guessDistance));

			guessDistance = 1;
			findSmaller = false;
			min = 0;
			// North and south are searched separately rather than mirrored, each starting again
			// from 1 degree.
			do
			{
				Location.distanceBetween(latLng.latitude, latLng.longitude,
						latLng.latitude + guessDistance, latLng.longitude,
						distance);
				if ((distance[0] - w) < 0)
				{
					if (!findSmaller)
					{
						min = guessDistance;
						guessDistance *= 2;
					}
					else
					{
						double dist = guessDistance - min;
						min = guessDistance;
						guessDistance += dist / 2;
					}
				}
				else
				{
					findSmaller = true;
					guessDistance -= (guessDistance - min) / 2;
				}
			} while (Math.abs(distance[0] - w) > 0.01F * w);
			boundsBuilder.include(new LatLng(latLng.latitude + guessDistance,
					latLng.longitude));
			guessDistance = 1;
			findSmaller = false;
			min = 0;
			do
			{
				Location.distanceBetween(latLng.latitude, latLng.longitude,
						latLng.latitude - guessDistance, latLng.longitude,
						distance);
				if ((distance[0] - w) < 0)
				{
					if (!findSmaller)
					{
						min = guessDistance;
						guessDistance *= 2;
					}
					else
					{
						double dist = guessDistance - min;
						min = guessDistance;
						guessDistance += dist / 2;
					}
				}
				else
				{
					findSmaller = true;
					guessDistance -= (guessDistance - min) / 2;
				}
			} while (Math.abs(distance[0] - w) > 0.01F * w);
			boundsBuilder.include(new LatLng(latLng.latitude - guessDistance,
					latLng.longitude));
		}

		// Every call has added four points, so build never sees an empty builder.
		return boundsBuilder.build();
	}

	/**
	 * Draws the circle, then returns bounds for a square whose side is the diameter.
	 */
	public LatLngBounds drawCircleBounds(LatLng entity, float radius,
			int circleStroke, int circleFill, float circleWidth)
	{
		CircleOptions circleOptions = new CircleOptions().center(entity)
				.radius(radius).strokeWidth(circleWidth)
				.strokeColor(circleStroke).fillColor(circleFill);

		map.addCircle(circleOptions);

		// Doubling offsets the halving in computeBounds. A 500 m radius becomes 1000 m, so each
		// edge ends up 500 m from the centre.
		radius *= 2;

		return computeBounds(entity, radius, radius);
	}

	protected void setMarkerClickListener(boolean enabled)
	{
		// Passing null unregisters the listener, so onMarkerClick stops being called.
		map.setOnMarkerClickListener(enabled ? this : null);
	}

	public MapMarker addTappedMarker(LatLng point)
	{
		TempPlaceMarker place = new TempPlaceMarker(point);
		MapMarker placeMarker = addMarker(place.getOptions()
				.title(place.getMarkerTitle())
				.snippet(place.getSnippet()), place);

		// Recentres on the tapped point at the current zoom truncated to an int; for example, 14.7
		// becomes 14.
		float zoom = map.getCameraPosition().zoom;
		moveCamera(place.getLatLng(), (int) zoom);
		return placeMarker;
	}

	public PlaceItem getPlaceFor(MapMarker marker)
	{
		// Returns null for markers not added through addMarker, and for any marker after
		// clearMarkers.
		return markerPlaces.get(marker);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Setting currentPlace here lets onLocationChanged and ensureCurrentMarker act later.
		currentPlace = new DeviceLocation();
	}

	/*!
	 * Blocks until the map is ready
	 * 
	 * @throws InterruptedException
	 */
	public void awaitMapReady() throws InterruptedException
	{
		mapReady.await();
	}

	/**
	 * A fraction of 0 gives a and 1 gives b. Longitudes are blended numerically, so the midpoint
	 * between 170 and -170 is 0.
	 */
	public static LatLng interpolate(float fraction, LatLng a, LatLng b)
	{
		double lat = (b.latitude - a.latitude) * fraction + a.latitude;
		double lng = (b.longitude - a.longitude) * fraction + a.longitude;
		return new LatLng(lat, lng);
	}

	public void animateMarker(final MapMarker marker, final LatLng toPosition,
			final int duration, final boolean hideMarker)
	{
		if (map == null || toPosition == null || marker == null)
		{
			return;
		}
		// A zero duration jumps straight to the target, which also avoids dividing by zero below.
		if (duration == 0)
		{
			marker.setPosition(toPosition);
			if (hideMarker)
			{
				marker.setVisible(true);
			}
			return;
		}

		final long start = SystemClock.uptimeMillis();
		Projection proj = map.getProjection();
		// The start position goes to screen coordinates and back, so the animation begins at the
		// point the projection yields. A null result cancels the animation.
		Point startPoint = proj.toScreenLocation(marker.getPosition());
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);

		if (startLatLng == null)
		{
			return;
		}

		final Interpolator interpolator = new LinearInterpolator();

		// Each frame sets the position for the elapsed fraction and reposts itself 16 ms later
		// until t reaches 1. A 320 ms move takes about 20 frames.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed
						/ duration);
				LatLng intermediatePosition = interpolate(t, startLatLng,
						toPosition);

				marker.setPosition(intermediatePosition);
				if (t < 1.0f)
				{
					handler.postDelayed(this, 16);
				}
				else if (hideMarker)
				{
					marker.setVisible(true);
				}
			}
		});
	}

	/**
	 * Forces the normal map type. Each control is switched on only if it is in the set, so a set
	 * holding only Compass turns the zoom controls and the my-location button off.
	 */
	public void applyUiControls(Set<MapControl> controls)
	{
		map.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);

		for (MapControl val : MapControl.values())
		{
			switch (val)
			{
			case Compass:
				map.getUiSettings().setCompassEnabled(
						controls.contains(MapControl.Compass));
				break;
			case MyLocation:
				map.getUiSettings().setMyLocationButtonEnabled(
						controls.contains(MapControl.MyLocation));
				break;
			case ZoomControls:
				map.getUiSettings().setZoomControlsEnabled(
						controls.contains(MapControl.ZoomControls));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackStackChanged()
	{
		super.onBackStackChanged();
		if (isTopFragment())
		{
			MainApplication.addLocationCallback(this);
		}
		else
		{
			MainApplication.setLocationCallback(this);
		}
	}

	public enum MapControl
	{
		Compass, ZoomControls, MyLocation;
	}

	/**
	 * Only latitude and longitude are set on the new Location. DeviceLocation(LatLng) builds its
	 * location through this method.
	 */
	protected static Location toLocation(LatLng latLng)
	{
		Location location = new Location("gprov");
		location.setLatitude(latLng.latitude);
		location.setLongitude(latLng.longitude);
		return location;
	}

	/**
	 * Does nothing when currentPlace is null or a marker already exists, so repeated calls add at
	 * most one marker.
	 */
	protected void ensureCurrentMarker()
	{
		if (currentPlace == null)
		{
			return;
		}
		if (currentMarker == null)
		{
			currentMarker = addMarker(currentPlace.getOptions(), currentPlace);
		}
	}
}
