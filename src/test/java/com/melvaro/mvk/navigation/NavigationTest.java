/*
 * Drives the journey planner end to end under Robolectric. Each test launches the app and opens
 * NavigationActivity in one of two ways: from the main screen's tile, or with the extras another
 * screen would send. It then taps through the planner's fragments, which it looks up by their
 * simple class name used as tag. The main looper is idled after each step, so fragment
 * transactions and posted work land before the assertions; results that arrive later are waited
 * for with AppLauncher.await. DistrictGeocoder answers address lookups, and TransitServer receives
 * the planning requests.
 */
package com.melvaro.mvk.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.melvaro.mvk.AppLauncher;
import com.melvaro.mvk.MainActivity;
import com.melvaro.mvk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import app.main.MainApplication;
import app.navigation.NavStartFragment;
import app.navigation.PointFinderFragment;
import app.navigation.PointFinderMapFragment;
import app.navigation.RouteResultFragment;
import app.navplan.data.NavPlan;
import app.navplan.model.NavSettings;
import app.smart.DirectionsTask;
import stubs.maps.SupportMapFragment;
import stubs.transit.TransitServer;

/**
 * The DistrictGeocoder shadow replaces Geocoder for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DistrictGeocoder.class)
public class NavigationTest {
    /**
     * The planner now under test. open and reopen replace it, and top and text read their
     * fragments from it.
     */
    private NavigationActivity planner;

    /**
     * The app started from the launcher, then the planner opened from the main screen's tile, or
     * with the extras its other callers give.
     */
    private NavigationActivity open(Bundle extras) throws Exception {
        MainActivity main = AppLauncher.launch();
        Intent intent = new Intent(main, NavigationActivity.class);
        // With extras, the intent is built by hand. Without them, the real tile click builds the
        // intent, which is then taken from the main activity's queue of started activities.
        if (extras != null) {
            intent.putExtras(extras);
        } else {
            main.findViewById(R.id.main_layout_navigation).performClick();
            intent = shadowOf(main).getNextStartedActivity();
        }
        // Nothing launches the activity on its own under Robolectric, so it is built from the
        // intent and driven through its lifecycle to visible with setup.
        planner = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        idle();
        return planner;
    }

    /** The planner opened again, from the running app. */
    private void reopen(Bundle extras) {
        // Built from the previous planner, so the same running app and its stored state carry
        // over; only the extras change.
        Intent intent = new Intent(planner, NavigationActivity.class).putExtras(extras);
        planner = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        idle();
    }

    @Before
    public void forgetAddresses() {
        // The address list is static, so without this, addresses added by an earlier test would be
        // found here too.
        DistrictGeocoder.addresses.clear();
    }

    /** A saved plan from Városháza to Fő tér, as the favourites list passes it. */
    private static Bundle savedPlan() {
        // Every non-default choice below is checked again in extrasOfTheCallersFillThePlanner.
        // Tram is not touched and is expected to stay on.
        NavSettings s = new NavSettings();
        set(s.getOrigin(), "Városháza", 48.10430, 20.78420);
        set(s.getDestination(), "Fő tér", 48.10390, 20.77850);
        s.bus = false;
        s.lowFloor = true;
        s.navMode = NavSettings.NavMode.lessWalking;
        s.timing = NavSettings.TimingMode.arriveTime;
        Bundle b = new Bundle();
        // The plan travels as a Parcelable under the nav_plan key; the tests expect the planner to
        // fill both points from it.
        b.putParcelable("nav_plan", new NavPlan(s));
        return b;
    }

    private static void set(NavSettings.Endpoint point, String name, double lat, double lng) {
        point.name = name;
        // The provider name is only a label; only the coordinates are read.
        point.location = new Location("test");
        point.location.setLatitude(lat);
        point.location.setLongitude(lng);
    }

    private void idle() {
        // Runs everything already posted to the main looper, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T top(Class<T> type) {
        idle();
        // Idles first, so a pending fragment transaction is committed before the lookup. Returns
        // null when no fragment with that tag is present.
        return type.cast(planner.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    private String text(int id) {
        // Always reads from the start screen, and through top it idles first, so it sees the
        // titles after the last change.
        return ((TextView) top(NavStartFragment.class).getView().findViewById(id)).getText().toString();
    }

    /** A tap, and a second of the user's time after it. */
    private void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        // Moving the clock a second also runs work posted with a delay, which a plain idle would
        // leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void extrasOfTheCallersFillThePlanner() throws Exception {
        open(savedPlan());
        assertEquals("Városháza", text(R.id.nsre_title_a));
        assertEquals("Fő tér", text(R.id.nsre_title_b));
        NavSettings s = planner.getSettings();
        // The saved plan set bus off and low floor on; tram was left alone and must still be on.
        assertTrue(s.lowFloor && !s.bus && s.tram);
        assertEquals(NavSettings.NavMode.lessWalking, s.navMode);
        assertEquals(NavSettings.TimingMode.arriveTime, s.timing);

        // A stop handed over by name and float coordinates fills only the destination, and the
        // origin falls back to the starting-point placeholder.
        Bundle stop = new Bundle();
        stop.putString("pb_name", "Búza tér");
        stop.putFloat("pb_latitude", 48.1f);
        stop.putFloat("pb_longitude", 20.7f);
        reopen(stop);
        assertEquals(planner.getString(R.string.nav_starting_point), text(R.id.nsre_title_a));
        assertEquals("Búza tér", text(R.id.nsre_title_b));
        // 20.7f read back as a double is about 20.7000008, which is within the 1e-5 tolerance.
        assertEquals(20.7, planner.getSettings().getDestination().location.getLongitude(), 1e-5);
    }

    @Test
    public void myPlaceIsTheStartOrAToastWhenTheLocationIsUnknown() throws Exception {
        open(null);
        // Panel A opens the point finder for the origin, and its left panel picks the device's
        // place.
        click(top(NavStartFragment.class), R.id.nsre_panel_a);
        click(top(PointFinderFragment.class), R.id.npf_left_panel);
        assertEquals(planner.getString(R.string.nav_my_place), text(R.id.nsre_title_a));
        // The origin takes the device position that AppLauncher set up.
        assertEquals(AppLauncher.LATITUDE, planner.getSettings().getOrigin().location.getLatitude(), 1e-6);

        LocationManager lm = (LocationManager) planner.getSystemService(Context.LOCATION_SERVICE);
        // With no last GPS fix and MainApplication's cached location reset, the app has no
        // position. Picking my place for the destination then shows a toast and leaves the
        // location null.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MainApplication.resetLocation();
        click(top(NavStartFragment.class), R.id.nsre_panel_b);
        click(top(PointFinderFragment.class), R.id.npf_left_panel);
        assertEquals(planner.getString(R.string.nav_location_empty), ShadowToast.getTextOfLatestToast());
        assertNull(planner.getSettings().getDestination().location);
    }

    @Test
    public void typedTextFindsNearPlacesElseAddresses() throws Exception {
        open(null);
        click(top(NavStartFragment.class), R.id.nsre_panel_b);
        PointFinderFragment finder = top(PointFinderFragment.class);
        EditText pattern = finder.getView().findViewById(R.id.npf_pattern);
        ListView list = finder.getView().findViewById(R.id.npf_list);
        // Setting the text filters the near places at once; the first row for Városh is the
        // Városháza stop, and clicking it fills the destination.
        pattern.setText("Városh");
        assertTrue(list.getCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals("Városháza", text(R.id.nsre_title_b));

        // Two Kossuth utca addresses: one in the city and one in a town further out. Both lie
        // inside the bounded search, so both should be listed.
        Address kossuth = new Address(Locale.getDefault());
        kossuth.setLocality("Miskolc");
        kossuth.setThoroughfare("Kossuth utca");
        kossuth.setSubThoroughfare("3");
        kossuth.setLatitude(48.1045);
        kossuth.setLongitude(20.7801);
        DistrictGeocoder.addresses.add(kossuth);
        // a town of the district 13 km from its centre, inside the district's 15 km
        Address town = new Address(Locale.getDefault());
        town.setLocality("Sajószentpéter");
        town.setThoroughfare("Kossuth utca");
        town.setSubThoroughfare("12");
        town.setLatitude(48.2186);
        town.setLongitude(20.7094);
        DistrictGeocoder.addresses.add(town);
        click(top(NavStartFragment.class), R.id.nsre_panel_a);
        finder = top(PointFinderFragment.class);
        ListView addresses = finder.getView().findViewById(R.id.npf_list);
        ((EditText) finder.getView().findViewById(R.id.npf_pattern)).setText("Kossuth");
        // The list first shows near places as a cursor. The wait ends only when it holds the two
        // geocoded addresses instead.
        AppLauncher.await(() -> addresses.getCount() == 2 && !(addresses.getItemAtPosition(0) instanceof android.database.Cursor));
        // A row reads locality, comma, street and number, and the rows keep the order the geocoder
        // returned.
        assertEquals("Sajószentpéter,Kossuth utca 12", addresses.getItemAtPosition(1).toString());
        // A null view still reaches the item click listener, so the Miskolc address at position 0
        // becomes the origin.
        addresses.performItemClick(null, 0, 0);
        assertEquals("Miskolc,Kossuth utca 3", text(R.id.nsre_title_a));
        assertEquals(20.7801, planner.getSettings().getOrigin().location.getLongitude(), 1e-6);
    }

    @Test
    public void aPointTappedOnTheMapIsGeocodedAndConfirmed() throws Exception {
        // The address has no coordinates, so the chosen point must keep the tapped ones, which is
        // the 20.79 checked at the end.
        Address address = new Address(Locale.getDefault());
        address.setLocality("Miskolc");
        address.setThoroughfare("Széchenyi utca");
        DistrictGeocoder.addresses.add(address);
        open(null);
        click(top(NavStartFragment.class), R.id.nsre_panel_a);
        // The right panel opens the map picker for the same point.
        click(top(PointFinderFragment.class), R.id.npf_right_panel);
        PointFinderMapFragment mapScreen = top(PointFinderMapFragment.class);
        SupportMapFragment map = (SupportMapFragment) mapScreen.getChildFragmentManager()
                .findFragmentById(R.id.npfm_map);
        // A tap on the map at that point, which the picker reverse geocodes.
        map.getRenderer().clickMap(new LatLng(48.1050, 20.7900));
        TextView detail = mapScreen.getView().findViewById(R.id.npfm_adddress_detail);
        AppLauncher.await(() -> "Miskolc,Széchenyi utca".equals(detail.getText().toString()));
        // The second marker carries the geocoded address as its title.
        assertEquals("Miskolc,Széchenyi utca", map.getRenderer().getMarkers().get(1).getTitle());
        // Confirming copies the address text and the tapped coordinates into the origin.
        click(mapScreen, R.id.npfm_address_ok);
        assertEquals("Miskolc,Széchenyi utca", text(R.id.nsre_title_a));
        assertEquals(20.79, planner.getSettings().getOrigin().location.getLongitude(), 1e-6);
    }

    @Test
    public void swapExchangesThePointsAndClearEmptiesOne() throws Exception {
        open(savedPlan());
        NavStartFragment start = top(NavStartFragment.class);
        // Reverse swaps both names, and the locations go with them, as the later origin check
        // shows.
        click(start, R.id.nsre_reverse);
        assertEquals("Fő tér", text(R.id.nsre_title_a));
        assertEquals("Városháza", text(R.id.nsre_title_b));
        // Deleting B puts back the end-point placeholder in grey and clears its location, but
        // leaves the swapped origin as it is.
        click(start, R.id.nsre_delete_b);
        assertEquals(planner.getString(R.string.nav_end_point), text(R.id.nsre_title_b));
        assertEquals(planner.getResources().getColor(R.color.mvk_grey),
                ((TextView) start.getView().findViewById(R.id.nsre_title_b)).getCurrentTextColor());
        assertNull(planner.getSettings().getDestination().location);
        assertEquals("Fő tér", planner.getSettings().getOrigin().name);
    }

    @Test
    public void travelSettingsExcludeEachOther() throws Exception {
        open(null);
        NavStartFragment start = top(NavStartFragment.class);
        ExpandableListView list = start.getView().findViewById(R.id.ns_settings);
        // The child view is made straight from the adapter, so the group need not be expanded. Its
        // check boxes still change the planner's settings.
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        CheckBox walk = child.findViewById(R.id.nsc_walk_only);
        CheckBox bus = child.findViewById(R.id.nsc_bus);
        CheckBox tram = child.findViewById(R.id.nsc_tram);
        CheckBox lowFloor = child.findViewById(R.id.nsc_low_floor_only);
        NavSettings s = planner.getSettings();
        // Low floor is ticked first, so the test can see walk-only untick it and disable it.
        lowFloor.setChecked(true);
        walk.setChecked(true);
        assertFalse(bus.isChecked() || tram.isChecked() || lowFloor.isChecked() || lowFloor.isEnabled());
        assertTrue(s.walkOnly && !s.bus && !s.tram && !s.lowFloor);
        // Ticking a vehicle unticks walk-only and enables low floor again; tram stays unticked.
        bus.setChecked(true);
        assertFalse(walk.isChecked());
        assertTrue(lowFloor.isEnabled() && s.bus && !s.walkOnly);
    }

    @Test
    public void timeAndTimingSetTheDeparture() throws Exception {
        open(null);
        // The time field opens a TimePickerDialog. The positive button commits 14:05, and the
        // field shows it zero-padded.
        click(top(NavStartFragment.class), R.id.nst_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("14:05", text(R.id.nst_time));
        ((Spinner) planner.findViewById(R.id.nst_timing)).setSelection(2);
        idle();
        assertEquals(NavSettings.TimingMode.arriveTime, planner.getSettings().timing);
    }

    @Test
    public void planningNeedsBothPointsThenFindsNothingOrTellsOfTheServerError() throws Exception {
        open(null);
        // With neither point set, planning only shows a toast and sends nothing.
        click(top(NavStartFragment.class), R.id.npp_planning);
        assertEquals(planner.getString(R.string.nav_planning_need_data_message), ShadowToast.getTextOfLatestToast());

        reopen(savedPlan());
        click(top(NavStartFragment.class), R.id.npp_planning);
        // The server finds no route, and the last request it received has the installation id as a
        // parameter value.
        AppLauncher.await(() -> planner.getString(R.string.nav_no_track_found).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TransitServer.getReceived().get(TransitServer.getReceived().size() - 1)
                .contains("=" + MainApplication.getInstallationId()));

        // With the network off, the same planning ends in the server-error toast instead.
        AppLauncher.network(false);
        click(top(NavStartFragment.class), R.id.npp_planning);
        AppLauncher.await(() -> planner.getString(R.string.nav_server_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Native graphics lay out text for real, which the line-count and height checks below depend
     * on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlannedRouteOpensWithItsTabsStepsAndMap() throws Exception {
        open(savedPlan());
        NavStartFragment start = top(NavStartFragment.class);
        click(start, R.id.npp_planning);
        // Waits for the real request to end, shown by any toast, before its results are replaced.
        AppLauncher.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // the answer keys are hidden, so the route a server would send is put in its place
        DirectionsTask task = planner.getResults();
        DirectionsTask.Route route = new DirectionsTask.Route(planner.getSettings().getOrigin(),
                planner.getSettings().getDestination());
        route.summary = "10:00 Városháza, tram 1 to Fő tér, bus 21 to Búza tér, 10:12 ";
        route.duration = 12;
        route.walkingDistance = "300 m";
        // Step is an inner class of DirectionsTask, so each step is created on the task.
        DirectionsTask.Step ride = task.new Step();
        ride.mode = DirectionsTask.TransitMode.tram;
        ride.lineNumber = "1";
        ride.location = planner.getSettings().getOrigin().location;
        // Only the tram step has points, which is why the map later shows exactly one polyline.
        ride.polylines = Collections.singletonList(java.util.Arrays.asList(
                new LatLng(48.1043, 20.7842), new LatLng(48.1039, 20.7785)));
        DirectionsTask.Step bus = task.new Step();
        bus.mode = DirectionsTask.TransitMode.bus;
        bus.lineNumber = "21";
        bus.location = planner.getSettings().getDestination().location;
        route.steps = java.util.Arrays.asList(ride, bus);
        // routes is set by reflection, then onSuccess is called by hand so the screen renders it
        // as a finished request.
        ReflectionHelpers.setField(task, "routes", Collections.singletonList(route));
        start.onSuccess();
        ListView results = start.getView().findViewById(R.id.nrp_result_list);
        assertEquals(View.VISIBLE, start.getView().findViewById(R.id.nav_result_panel).getVisibility());
        // the row's text takes two lines at the list's width, and the list shows the row whole
        idle();
        View resultRow = results.getChildAt(0);
        assertEquals(2, ((TextView) resultRow.findViewById(R.id.nri_total_time)).getLineCount());
        // The list is exactly one row tall, so the two-line row is shown whole.
        assertEquals(resultRow.getHeight(), results.getHeight());
        results.performItemClick(null, 0, 0);

        RouteResultFragment result = top(RouteResultFragment.class);
        assertNotNull(result);
        View view = result.getView();
        // With one route, only the first plan tab is shown.
        assertEquals(View.VISIBLE, view.findViewById(R.id.nrf_plan_0).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.nrf_plan_1).getVisibility());
        // The walking distance is shown with an equals sign in front.
        assertEquals("=300 m", ((TextView) view.findViewById(R.id.nri_total_walking_distance)).getText().toString());
        assertEquals("Városháza", ((TextView) view.findViewById(R.id.nrf_point_a)).getText().toString());
        SupportMapFragment map = (SupportMapFragment) result.getChildFragmentManager().findFragmentById(R.id.nrf_map);
        // Four markers and one polyline for a route of two steps.
        assertEquals(4, map.getRenderer().getMarkers().size());
        assertEquals(1, map.getRenderer().getPolylines().size());

        // scrolling hands the row of the tram ride back for the stop where the bus is boarded
        ExpandableListView steps = view.findViewById(R.id.nrf_list);
        View row = steps.getExpandableListAdapter().getGroupView(1, false, null, steps);
        // Group 1's row is passed back as the row to reuse for group 2. Rebinding must make the
        // line icon visible again.
        row = steps.getExpandableListAdapter().getGroupView(2, false, row, steps);
        assertEquals(View.VISIBLE, row.findViewById(R.id.nrli_line_icon).getVisibility());
    }

    @Test
    public void theStarSavesThePlanAsAFavouriteAndRemovesIt() throws Exception {
        open(savedPlan());
        // The name of a plan made from the current settings is the key checked in the DAO.
        String name = new NavPlan(planner.getSettings()).getName();
        click(top(NavStartFragment.class), R.id.npp_favourite);
        // The star's save finishes later, so the test waits for it; a second tap removes the plan
        // the same way.
        AppLauncher.await(() -> MainApplication.getNavPlanDao().existsByName(name));
        click(top(NavStartFragment.class), R.id.npp_favourite);
        AppLauncher.await(() -> !MainApplication.getNavPlanDao().existsByName(name));
    }
}
