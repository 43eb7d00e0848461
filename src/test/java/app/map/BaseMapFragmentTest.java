/*
 * Drives BaseMapFragment through a minimal map screen hosted in a Robolectric activity, reading
 * the results back from the map's renderer. The tests cover zoom limits, the single long-press
 * marker, finding a clicked marker's place, the device-location marker, per-screen map controls
 * and marker animation timed on the main looper. Each test gets a fresh screen from showMap, and
 * forgetMarkerText clears the marker-text system properties afterwards.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.melvaro.mvk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import app.main.MainApplication;
import maps.parcel.MapMarker;
import stubs.maps.RendererMap;
import stubs.maps.SupportMapFragment;

@RunWith(RobolectricTestRunner.class)
public class BaseMapFragmentTest {
	private static final LatLng CENTRE = new LatLng(48.10374, 20.77815);

	/** The least a map screen adds to BaseMapFragment: its layout with the map. */
	public static class MapScreen extends BaseMapFragment {
		/**
		 * Set by onMarkerClick so a test can check which place getPlaceFor matched to a marker.
		 */
		PlaceItem clickedPlace;

		@Override
		protected int getContainerId() {
			// show looks up the map fragment under this same id, so the two must match.
			return R.id.about_map;
		}

		@Override
		protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			return inflater.inflate(R.layout.about, container, false);
		}

		@Override
		protected void setupViews() {
		}

		@Override
		protected String getFragmentTag() {
			return "map";
		}

		@Override
		public boolean onMarkerClick(MapMarker marker) {
			// The place is recorded before the base handling runs, so the test sees it whatever
			// the base returns.
			clickedPlace = getPlaceFor(marker);
			return super.onMarkerClick(marker);
		}
	}

	/** A screen that drops map controls for itself, as the station map does. */
	public static class NoControlsScreen extends MapScreen {
		@Override
		public void applyUiControls(Set<MapControl> controls) {
			// The controls are removed from the set before the base applies what remains.
			controls.remove(MapControl.Compass);
			controls.remove(MapControl.ZoomControls);
			super.applyUiControls(controls);
		}
	}

	private MapScreen screen;
	private RendererMap map;

	/**
	 * commitNow attaches the screen at once, so its child map fragment and renderer exist when
	 * this returns.
	 */
	private static RendererMap show(MapScreen screen) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, screen).commitNow();
		return ((SupportMapFragment) screen.getChildFragmentManager()
				.findFragmentById(R.id.about_map)).getRenderer();
	}

	@Before
	public void showMap() {
		// A new screen and map for every test, so markers and camera state do not carry over.
		screen = new MapScreen();
		map = show(screen);
	}

	@After
	public void forgetMarkerText() {
		// The marker text lives in system properties, which outlive the test unless cleared.
		System.clearProperty("current-temporay-place-marker-title");
		System.clearProperty("current-temporay-place-marker-snippet");
	}

	private float zoom() {
		return map.getCameraPosition().zoom;
	}

	@Test
	public void zoomStaysWithinTheMapLimits() {
		// Zoom is clamped to 3..20: from 19 one zoomIn reaches 20 and a second stays there; from 4
		// one zoomOut reaches 3 and a second stays there.
		screen.moveCamera(CENTRE, 19);
		screen.zoomIn();
		assertEquals(20, zoom(), 0);
		screen.zoomIn();
		assertEquals(20, zoom(), 0);

		screen.moveCamera(CENTRE, 4);
		screen.zoomOut();
		assertEquals(3, zoom(), 0);
		screen.zoomOut();
		assertEquals(3, zoom(), 0);
	}

	@Test
	public void longPressMovesTheOneTemporaryMarker() {
		// The temporary marker's title and snippet are read from these properties, under the keys
		// exactly as spelled.
		System.setProperty("current-temporay-place-marker-title", "Chosen point");
		System.setProperty("current-temporay-place-marker-snippet", "Long press");
		screen.moveCamera(CENTRE, 15);
		LatLng first = new LatLng(48.1, 20.7), second = new LatLng(48.11, 20.8);

		map.longClickMap(first);
		map.longClickMap(second);

		List<RendererMap.Marker> markers = map.getMarkers();
		// The second long press moves the one temporary marker instead of adding another, and the
		// camera follows it without changing zoom.
		assertEquals(1, markers.size());
		assertEquals(second, markers.get(0).getPosition());
		assertEquals("Chosen point", markers.get(0).getTitle());
		assertEquals("Long press", markers.get(0).getSnippet());
		assertEquals(second, map.getCameraPosition().target);
		assertEquals(15, zoom(), 0);

		// With taps not accepted, a long press leaves the marker where it was.
		screen.acceptTaps = false;
		map.longClickMap(first);
		assertEquals(second, map.getMarkers().get(0).getPosition());
	}

	@Test
	public void aClickedMarkerFindsItsPlace() {
		PlaceItem near = new DeviceLocation(new LatLng(48.1, 20.7));
		PlaceItem far = new DeviceLocation(new LatLng(48.12, 20.8));
		// The test relies on markers being added in list order, so marker 1 belongs to far.
		screen.zoomToPlaces(Arrays.asList(near, far), false);
		screen.setMarkerClickListener(true);

		// A true result means the click was handled rather than passed on to the default
		// behaviour.
		assertTrue(map.clickMarker(map.getMarkers().get(1)));
		assertSame(far, screen.clickedPlace);
	}

	/** Puts the device at the centre, as the location service knows it. */
	private static LocationManager deviceAtCentre() {
		Context app = RuntimeEnvironment.getApplication();
		// The permission, an enabled GPS provider and a last known fix at CENTRE let the screen
		// read a location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, BaseMapFragment.toLocation(CENTRE));
		// Clears the location MainApplication held, so a fix from an earlier test is not reused.
		MainApplication.resetLocation();
		return lm;
	}

	/** The device reports a fix there. */
	private static void fix(LocationManager lm, double latitude, double longitude) {
		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(latitude);
		moved.setLongitude(longitude);
		moved.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(moved);
		// Location updates are delivered on the main looper, so it is idled before anything is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theDeviceMarkerFollowsTheLocation() {
		LocationManager lm = deviceAtCentre();
		screen.addCurrentMarker();

		fix(lm, 48.11, 20.79);

		RendererMap.Marker device = map.getMarkers().get(0);
		assertEquals(48.11, device.getPosition().latitude, 1e-9);
		// Still one marker, so the fix moved the device marker instead of adding a second one.
		assertEquals(1, map.getMarkers().size());
	}

	@Test
	public void theFirstFixShowsTheDeviceMarker() {
		LocationManager lm = deviceAtCentre();

		// No addCurrentMarker here: the first fix alone must put the device marker on the map.
		fix(lm, 48.11, 20.79);

		assertEquals(1, map.getMarkers().size());
		assertEquals(48.11, map.getMarkers().get(0).getPosition().latitude, 1e-9);
	}

	@Test
	public void controlsDroppedByOneScreenStayOnTheNext() {
		// Each screen gets its own activity; removing controls on the first must leave the next
		// one's compass and zoom controls on.
		RendererMap first = show(new NoControlsScreen());
		RendererMap next = show(new MapScreen());

		assertFalse(first.getUi().compass);
		assertTrue(next.getUi().compass);
		assertTrue(next.getUi().zoomControls);
	}

	@Test
	public void anAnimatedMarkerGoesOverAndShowsAtTheEnd() {
		screen.moveCamera(CENTRE, 15);
		LatLng from = new LatLng(48.1, 20.7), to = new LatLng(48.12, 20.8);
		// The marker is hidden before the animation to show that the final true makes it visible
		// only at the end.
		MapMarker marker = screen.addMarker(new DeviceLocation(from).getOptions(), null);
		marker.setVisible(false);

		screen.animateMarker(marker, to, 3000, true);
		// Halfway through the 3000 ms the latitude is about 48.11, midway between 48.1 and 48.12,
		// and the marker is still hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(marker.getPosition().latitude > 48.105 && marker.getPosition().latitude < 48.115);
		assertFalse(marker.isVisible());
		// 3500 ms in total passes the end of the animation, so the marker sits at the target and
		// is visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

		assertEquals(to.latitude, marker.getPosition().latitude, 1e-3);
		assertEquals(to.longitude, marker.getPosition().longitude, 1e-3);
		assertTrue(marker.isVisible());
	}
}
