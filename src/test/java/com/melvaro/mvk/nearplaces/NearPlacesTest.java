/*
 * Exercises the nearby-places map, list, drawer, detail screens and the main-screen strip against
 * the seeded places, starting each test from a freshly launched MainActivity. Screens are read
 * from the fragment in R.id.container, map state from the stub renderer's circles and markers, and
 * lists through their adapters. The device is moved through the shadow LocationManager, and each
 * move is followed by an idle so listeners run. Loads finish later, so checks either idle the main
 * looper or wait with AppLauncher.await.
 */
package com.melvaro.mvk.nearplaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.melvaro.mvk.AppLauncher;
import com.melvaro.mvk.MainActivity;
import com.melvaro.mvk.R;
import com.melvaro.mvk.navigation.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.adapter.GroupedListAdapter.Group;
import app.main.MainApplication;
import app.station.StationItem;
import app.poi.PoiType;
import places.nearby.NearPlace;
import station.VirtualStationFragment;
import stubs.maps.RendererMap;
import stubs.maps.SupportMapFragment;

/**
 * The near places, sales points and place details jobs, opened from the main screen. The seed has
 * 14 stop places and 6 POIs (one ticket office, 901) within 1.2 km of the district centre, where
 * the device is; the two "Központ" stops (11, 12) are the only ones within 300 m.
 */
@RunWith(RobolectricTestRunner.class)
public class NearPlacesTest {

    /**
     * The application context; the location service for moving the device is taken from it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void launch() {
        // Each test starts from a new launch, so screens and the back stack don't carry over
        // between tests.
        main = AppLauncher.launch();
    }

    private Fragment top() {
        // The fragment now in the main container, or null when there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens a main-screen tile showing the map and waits for its markers. */
    private RendererMap openMap(int tile) {
        main.findViewById(tile).performClick();
        // The idle commits the fragment transaction the tile starts, so top finds the map screen.
        shadowOf(Looper.getMainLooper()).idle();
        PlaceMapFragment screen = (PlaceMapFragment) top();
        RendererMap map = ((SupportMapFragment) screen.getChildFragmentManager()
                .findFragmentById(R.id.np_map)).getRenderer();
        // The map is taken as loaded once a circle exists and it has more than one marker.
        AppLauncher.await(() -> !map.getCircles().isEmpty() && map.getMarkers().size() > 1);
        return map;
    }

    private static RendererMap.Marker markerAt(RendererMap map, double latitude, double longitude) {
        // A tolerance of 1e-4 degrees, about 11 m of latitude; the first marker that matches is
        // returned.
        for (RendererMap.Marker m : map.getMarkers())
            if (Math.abs(m.getPosition().latitude - latitude) < 1e-4
                    && Math.abs(m.getPosition().longitude - longitude) < 1e-4)
                return m;
        throw new AssertionError("no marker at " + latitude + "," + longitude);
    }

    /** Waits until the list shows a loaded result of the given size. */
    private ListView awaitList(int rows) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.near_places_list);
        // A null adapter or any other count means the load has not finished yet.
        AppLauncher.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static NearPlace rowPlace(ListView list, int position) {
        // A cursor adapter's item is the cursor moved to that row, and it is read into a
        // NearPlace.
        return new NearPlace((Cursor) list.getAdapter().getItem(position), null);
    }

    private static int rowOf(ListView list, String name) {
        // Scans every row; the first exact description match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (rowPlace(list, i).getDescription().equals(name))
                return i;
        throw new AssertionError("no row " + name);
    }

    private static void clickRow(ListView list, int position) {
        // Uses the adapter's own id, so listeners that key on the row id get the real one.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    @Test
    public void mapShowsThePlacesInTheSeekRadiusThatPassTheFilters() {
        // Set before the map opens, so the first load already uses 300 m.
        MainApplication.setSeekRadius(300);
        RendererMap map = openMap(R.id.main_layout_near_place_with_gps);

        // the circle of the radius around the device's last fix (with its marker and the device's)
        // and the 4 places within 300 m
        assertEquals(300, map.getCircles().get(0).options.getRadius(), 0);
        assertEquals(AppLauncher.LATITUDE, map.getCircles().get(0).options.getCenter().latitude, 1e-6);
        // The device and circle markers, plus the 4 places within 300 m.
        assertEquals(2 + 4, map.getMarkers().size());

        // unticking the ticket office's POI type drops it (POIs follow the POI filter only)
        ViewGroup selects = main.findViewById(R.id.npspt_poi_selects);
        // One check box per POI type, nine in all; each box's tag is its PoiType, and id 3 is the
        // box unticked below.
        assertEquals(9, selects.getChildCount());
        CheckBox ticketOffices = null;
        for (int i = 0; i < selects.getChildCount(); i++) {
            CheckBox box = selects.getChildAt(i).findViewById(R.id.psi_checkbox);
            if (((PoiType) box.getTag()).getId() == 3)
                ticketOffices = box;
        }
        assertTrue(ticketOffices.isChecked());
        ticketOffices.setChecked(false);
        // One marker fewer: the ticket office goes, and all the stops stay.
        AppLauncher.await(() -> map.getMarkers().size() == 2 + 3);

        // a long press far away searches around that point
        LatLng far = new LatLng(48.1061, 20.7680);
        // A long press moves the search centre to that point, which the circle's new centre shows.
        map.longClickMap(far);
        AppLauncher.await(() -> map.getCircles().size() == 1
                && Math.abs(map.getCircles().get(0).options.getCenter().latitude - far.latitude) < 1e-9);
        // markerAt throws when no marker is there, so this line is the check.
        markerAt(map, 48.1063, 20.7683); // the sports hall
    }

    @Test
    public void aSelectedPoiOpensItsDetailsAStopItsDeparturesAndTheRouteGoesToIt() {
        RendererMap map = openMap(R.id.main_layout_near_place_with_gps);
        View panel = main.findViewById(R.id.place_panel);
        // The place panel stays hidden until a marker is chosen.
        assertEquals(View.GONE, panel.getVisibility());

        // Choosing the marker at the ticket office's coordinates opens the panel with its name.
        assertTrue(map.clickMarker(markerAt(map, 48.10390, 20.77850)));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Központi jegypénztár",
                ((TextView) main.findViewById(R.id.place_panel_title)).getText().toString());

        // The route button starts the planner with the pb_ extras, the same ones NavigationTest
        // passes in by hand.
        main.findViewById(R.id.np_navigation).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("Központi jegypénztár", route.getStringExtra("pb_name"));
        assertEquals(48.1039f, route.getFloatExtra("pb_latitude", 0), 1e-4);

        // Tapping the panel opens the place's details; back returns to the map.
        panel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaceDetailFragment.class, top().getClass());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // A stop's marker instead opens VirtualStationFragment for that station's id.
        map.clickMarker(markerAt(map, 48.10420, 20.78380));
        panel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VirtualStationFragment.class, top().getClass());
        assertEquals(21, top().getArguments().getInt("stationId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theDrawersListTheStopsWithin300MetresOfTheDevice() {
        moveNorth(0); // a fix: the map follows the device
        openMap(R.id.main_layout_near_place_with_gps);
        main.findViewById(R.id.np_left_button).performClick();
        // Robolectric draws no frames, so the drawer's slide is finished at once
        ((DrawerLayout) main.findViewById(R.id.npmm_drawer_layout))
                .openDrawer(main.findViewById(R.id.np_left_panel), false);
        shadowOf(Looper.getMainLooper()).idle();
        // The left button is hidden while the drawer is open.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.np_left_button).getVisibility());
        ExpandableListView stops = main.findViewById(R.id.smf_left_list);
        // Two groups: the two Központ stops within 300 m.
        assertEquals(2, stops.getExpandableListAdapter().getGroupCount());

        // the device moves to the university, nearer its platform 31: the groups follow its
        // platforms 31 and 32
        moveTo(48.10090, 20.79119);
        // The wait ends only when there are again two groups and the first group's stop number is
        // 3.
        AppLauncher.await(() -> stops.getExpandableListAdapter().getGroupCount() == 2
                && ((Group<StationItem>) stops.getExpandableListAdapter().getGroup(0)).getKey().getStopNumber() == 3);
        assertEquals("Platform 2", ((TextView) stops.getExpandableListAdapter().getGroupView(1, false, null, stops)
                .findViewById(R.id.sigi_station_name)).getText().toString());
    }

    @Test
    public void offlineListSearchesAllPlacesAndOpensAPoiOrAStop() {
        AppLauncher.network(false);
        main.findViewById(R.id.main_layout_near_place_with_gps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaceListFragment.class, top().getClass());
        // Offline, the tile opens the list instead of the map; 20 rows are the seed's 14 stops and
        // 6 POIs.
        ListView list = awaitList(20);

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The query is typed but not submitted, and the list filters on the text alone.
        search.setQuery("város", false);
        ListView found = awaitList(5); // Városháza (2 stops, 1 office), Városi múzeum, Városi sportcsarnok

        // POIs by name alone, stops with their platform
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < 5; i++)
            rows.add(((TextView) found.getAdapter().getView(i, null, found).findViewById(R.id.np_detail)).getText().toString());
        assertEquals(new HashSet<>(Arrays.asList("Városháza,1. stand", "Városháza,2. stand", "Városháza",
                "Városi múzeum", "Városi sportcsarnok")), rows);
        clickRow(found, rowOf(found, "Városi múzeum"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaceDetailFragment.class, top().getClass());
        // a place without a stored website shows no link button
        assertEquals(View.INVISIBLE, main.findViewById(R.id.npdfp_goto_link).getVisibility());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Clearing the query brings back all 20 rows.
        search.setQuery("", false);
        ListView all = awaitList(20);
        clickRow(all, rowOf(all, "Stadion"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VirtualStationFragment.class, top().getClass());
        // The Stadion stop opens its departures under station id 61.
        assertEquals(61, top().getArguments().getInt("stationId"));
    }

    @Test
    public void salesPointsShowOnlyTicketOfficesBesideTheStops() {
        RendererMap map = openMap(R.id.main_layout_sales_points);
        // The device and circle markers, the 14 stops, and the ticket office as the only POI.
        assertEquals(2 + 14 + 1, map.getMarkers().size());
        markerAt(map, 48.10390, 20.77850);
    }

    @Test
    public void placeDetailsShowThePlaceAndTheLinkOpensItsWebsite() {
        AppLauncher.network(false);
        main.findViewById(R.id.main_layout_sales_points).performClick();
        // Offline, the sales points tile shows a list, and its one row is the ticket office.
        ListView list = awaitList(1);
        assertEquals("Központi jegypénztár", rowPlace(list, 0).getDescription());
        clickRow(list, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Központ, Fő tér 1", ((TextView) main.findViewById(R.id.npdfp_title)).getText().toString());
        // The address field of this place holds its website.
        assertEquals("http://127.0.0.1/jegy", ((TextView) main.findViewById(R.id.npdfp_address)).getText().toString());
        assertEquals("H-P 6-18", ((TextView) main.findViewById(R.id.npdfp_detail_text)).getText().toString());
        assertNotNull(((android.widget.ImageView) main.findViewById(R.id.npdfp_poi_image)).getDrawable());

        // The link button opens that URL with ACTION_VIEW.
        main.findViewById(R.id.npdfp_goto_link).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/jegy", view.getData().toString());
    }

    /** Moves the device the given metres north of the district centre and lets the app hear it. */
    private void moveNorth(double metres) {
        // One degree of latitude is taken as 111 195 m, and the longitude is kept; 200 m north
        // adds about 0.0017986 degrees.
        moveTo(AppLauncher.LATITUDE + metres / 111_195.0, AppLauncher.LONGITUDE);
    }

    /** Moves the device there and lets the app hear it. */
    private void moveTo(double latitude, double longitude) {
        // A copy of AppLauncher's device location with new coordinates. simulateLocation delivers
        // it to the listeners, and the idle runs their posted work.
        Location moved = AppLauncher.location();
        moved.setLatitude(latitude);
        moved.setLongitude(longitude);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLeftMapNoLongerHearsTheDevice() {
        moveNorth(0); // a fix has come: the map follows the device
        openMap(R.id.main_layout_near_place_with_gps);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // tasks run at once, so a load the left map starts fails here (its context is gone)
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The test passes when this move raises nothing after the map has been left.
        moveNorth(200);
    }

    @Test
    public void theMapShownAgainFollowsTheDevice() {
        moveNorth(0);
        RendererMap map = openMap(R.id.main_layout_near_place_with_gps);
        map.clickMarker(markerAt(map, 48.10390, 20.77850));
        main.findViewById(R.id.place_panel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the details, the map screen is on top again.
        assertTrue(top() instanceof PlaceMapFragment);

        moveNorth(200);
        // The circle moves to the new fix: its latitude rises by 200/111195 degrees.
        AppLauncher.await(() -> Math.abs(map.getCircles().get(0).options.getCenter().latitude
                - AppLauncher.LATITUDE - 200 / 111_195.0) < 1e-6);
    }

    @Test
    public void mainScreenStripShowsTheThreeNearestAndFollowsTheDeviceOnceGpsIsBack() {
        ListView strip = main.findViewById(R.id.near_pl_list);
        ListAdapter adapter = strip.getAdapter();
        // The strip lists three places once the nearest have loaded.
        AppLauncher.await(() -> adapter.getCount() == 3);
        View row = adapter.getView(0, null, strip);
        // A row shows the name and its distance in metres.
        assertEquals("Központ (7 m)", ((TextView) row.findViewById(R.id.near_pl_text)).getText().toString());
        // the main screen's scroll view shows all three rows of the strip
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, strip.getChildCount());

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, tracking stops; turning GPS alone back on starts it again.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainApplication.isLocationTracking());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainApplication.isLocationTracking());

        moveTo(48.1061, 20.7679);
        // Near the stadium, the nearest place becomes Stadion.
        AppLauncher.await(() -> ((TextView) adapter.getView(0, null, strip).findViewById(R.id.near_pl_text))
                .getText().toString().startsWith("Stadion"));

        // just east of the centre, platform 12 is 0.3 m nearer than platform 11, and comes first
        moveTo(AppLauncher.LATITUDE, 20.778152);
        AppLauncher.await(() -> ((TextView) adapter.getView(0, null, strip).findViewById(R.id.near_pl_text))
                .getText().toString().startsWith("Központ"));
        // Row ids are the stop ids, 12 before 11.
        assertEquals(12, adapter.getItemId(0));
        assertEquals(11, adapter.getItemId(1));
    }
}
