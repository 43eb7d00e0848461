package app.map;

import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.location.LocationListener;
import app.common2.BaseSearchFragment;
import app.main.MainApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public abstract class BaseMapFragment extends BaseSearchFragment implements
		m1.e_2, m1.c_2.e_2, m1.c_2.c_3,
		m1.c_2.d_2, m1.c_2.b_2, LocationListener
{
	public static final Set<MapControl> DEFAULT_CONTROLS = new HashSet<>();
	static
	{

		DEFAULT_CONTROLS.add(MapControl.Compass);
		DEFAULT_CONTROLS.add(MapControl.ZoomControls);
		DEFAULT_CONTROLS.add(MapControl.MyLocation);
	}

	private static final String TAG5 = BaseMapFragment.class.getName();

	public m1.c_2 map;

	// current object manipulation
	public DeviceLocation currentPlace;
	public TempPlaceMarker tappedPlace;
	public o1.g_2 currentMarker;
	public o1.g_2 tappedMarker;
	protected Map<o1.g_2, PlaceItem> markerPlaces = new HashMap<>();
	protected CountDownLatch mapReady = new CountDownLatch(1);

	protected boolean followLocation = true;
	protected boolean acceptTaps = true;
	protected boolean autoZoom = false;

	abstract protected int getContainerId();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MainApplication.setLocationCallback(this);
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		System.gc();
	}

	public void moveCamera(LatLng latLng, int zoom)
	{
		CameraPosition position = new CameraPosition.Builder()
				.target(latLng).zoom(zoom).tilt(0).bearing(0).build();

		map.d(m1.b_2.a(position));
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
		super.onViewCreated(view, savedInstanceState);
		((SupportMapFragment) getChildFragmentManager().findFragmentById(
				getContainerId())).getMapAsync(this);
	}

	// map delivered: clear it, register the click listeners and apply the default UI controls
	@Override
	public void c(m1.c_2 map)
	{
		this.map = map;

		map.f();

		this.map.o(this);
		this.map.p(this);
		this.map.n(this);

		mapReady.countDown();
		applyUiControls(DEFAULT_CONTROLS);
	}

	@Override
	public void onLocationChanged(Location location)
	{
		if (followLocation && currentMarker != null && currentPlace != null)
		{
			currentPlace = new DeviceLocation();
			if (currentMarker == null)
			{
				currentMarker = addMarker(currentPlace.getOptions(), currentPlace);
			}
			else
			{
				currentMarker.d(new LatLng(
						currentPlace.getLatitude(), currentPlace.getLongitude()));
			}
		}
	}

	public void zoomToPlaces(List<? extends PlaceItem> items, boolean self)
	{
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
			o1.g_2 marker = addMarker(place.getOptions(), place);
			builder.include(marker.a());
		}

		LatLngBounds bounds = builder.build();

		m1.a_2 cameraUpdate = m1.b_2.b(bounds, 150);
		map.l(cameraUpdate);
		map.d(cameraUpdate);
	}

	@Override
	public boolean e(o1.g_2 marker)
	{
		return true;
	}

	@Override
	public void u(LatLng point)
	{
		if (!acceptTaps)
		{
			return;
		}
		tappedPlace = new TempPlaceMarker(point);
		if (tappedMarker != null)
		{
			tappedMarker.c();
		}
		tappedMarker = addTappedMarker(point);
	}

	public void zoomIn()
	{
		float zoom = map.g().zoom;
		if (zoom < map.h() - 1)
		{
			m1.a_2 z = m1.b_2.d(zoom + 1);
			map.d(z);
		}
	}

	public void zoomOut()
	{
		float zoom = map.g().zoom;
		if (zoom > map.i() + 1)
		{
			m1.a_2 z = m1.b_2.d(zoom - 1);
			map.d(z);
		}
	}

	@Override
	public void y(o1.g_2 marker)
	{
	}

	@Override
	public void s(LatLng point)
	{
	}

	public void addCurrentMarker()
	{
		currentPlace = new DeviceLocation();
		this.currentMarker = addMarker(currentPlace.getOptions(), currentPlace);
	}

	public o1.g_2 addMarker(o1.h_2 options, PlaceItem item)
	{
		o1.g_2 marker = map.b(options);
		markerPlaces.put(marker, item);
		return marker;
	}

	public void clearMarkers()
	{
		map.f();
		markerPlaces.clear();
	}

	/*!
	 * Bounds of a w x h metre box centred on the point; each degree offset
	 * is found by doubling and then bisecting until the distance is within 1%.
	 */
	public static LatLngBounds computeBounds(LatLng latLng, float w, float h)
	{
		w /= 2;
		h /= 2;
		LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
		{
			float[] distance = new float[1];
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
			boundsBuilder.include(new LatLng(latLng.latitude, latLng.longitude
					+ guessDistance));
			boundsBuilder.include(new LatLng(latLng.latitude, latLng.longitude
					- guessDistance));

			guessDistance = 1;
			findSmaller = false;
			min = 0;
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

		return boundsBuilder.build();
	}

	public LatLngBounds drawCircleBounds(LatLng entity, float radius,
			int circleStroke, int circleFill, float circleWidth)
	{
		o1.f_2 circleOptions = new o1.f_2().d(entity)
				.B(radius).D(circleWidth)
				.C(circleStroke).e(circleFill);

		map.a(circleOptions);

		radius *= 2;

		return computeBounds(entity, radius, radius);
	}

	protected void setLocationListener(boolean include)
	{
		map.q(include ? this : null);
	}

	public o1.g_2 addTappedMarker(LatLng point)
	{
		TempPlaceMarker place = new TempPlaceMarker(point);
		o1.g_2 placeMarker = addMarker(place.getOptions()
				.H(place.getMarkerPosition())
				.G(place.getMarkerIcon()), place);

		float zoom = map.g().zoom;
		moveCamera(place.getLatLng(), (int) zoom);
		return placeMarker;
	}

	public PlaceItem getPlaceFor(o1.g_2 marker)
	{
		return markerPlaces.get(marker);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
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

	public static LatLng interpolate(float fraction, LatLng a, LatLng b)
	{
		double lat = (b.latitude - a.latitude) * fraction + a.latitude;
		double lng = (b.longitude - a.longitude) * fraction + a.longitude;
		return new LatLng(lat, lng);
	}

	public void animateMarker(final o1.g_2 marker, final LatLng toPosition,
			final int duration, final boolean hideMarker)
	{
		if (map == null || toPosition == null || marker == null)
		{
			return;
		}
		if (duration == 0)
		{
			marker.d(toPosition);
			if (hideMarker)
			{
				marker.g(true);
			}
			return;
		}

		final long start = SystemClock.uptimeMillis();
		m1.g_2 proj = map.j();
		Point startPoint = proj.b(marker.a());
		final LatLng startLatLng = proj.a(startPoint);

		if (startLatLng == null)
		{
			return;
		}

		final Interpolator interpolator = new LinearInterpolator();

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

				marker.d(intermediatePosition);
				if (t < 1.0f)
				{
					handler.postDelayed(this, 16);
				}
				else if (hideMarker)
				{
					marker.g(true);
				}
			}
		});
	}

	public void applyUiControls(Set<MapControl> controls)
	{
		map.m(1);

		for (MapControl val : MapControl.values())
		{
			switch (val)
			{
			case Compass:
				map.k().a(
						controls.contains(MapControl.Compass));
				break;
			case MyLocation:
				map.k().b(
						controls.contains(MapControl.MyLocation));
				break;
			case ZoomControls:
				map.k().d(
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

	protected static Location toLocation(LatLng latLng)
	{
		Location location = new Location("gprov");
		location.setLatitude(latLng.latitude);
		location.setLongitude(latLng.longitude);
		return location;
	}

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
