/*
 * Tests the stop screens reached from MainActivity: the stop list and a stop's map, a platform
 * opened by typing a code into the QR dialog, and departure lists that switch between live server
 * data and the local timetable depending on network state and date. Network changes go through the
 * shadowed ConnectivityManager followed by MainApplication.updateNetworkState. Live requests are
 * checked through TransitServer.getReceived(), whose size is taken before an action so that only
 * later entries count. Background work is polled with waitFor, which sleeps between main-looper
 * idles for up to 60 seconds.
 */
package station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.melvaro.mvk.AppLauncher;
import com.melvaro.mvk.MainActivity;
import com.melvaro.mvk.R;
import com.melvaro.mvk.navigation.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.data.AppInfo;
import app.main.MainApplication;
import app.smartinfo.DistrictInfoAdapter;
import app.smart.RequestTask;
import stubs.maps.RendererMap;
import stubs.maps.SupportMapFragment;
import stubs.transit.TransitServer;

/**
 * The stop screens as the main screen opens them: the stop list, a stop's map, and the departures
 * of a platform (QR code dialog) or of a whole stop.
 */
@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Replaced after a recreate so the helpers keep working on the resumed activity.
     */
    private MainActivity main;

    @Before
    public void launch() {
        main = AppLauncher.launch();
    }

    @Test
    public void stopListSearchesAndOpensAStopsMapOnlineOrItsDeparturesOffline() throws Exception {
        main.findViewById(R.id.main_stations).performClick();
        StationFragment stops = await("StationFragment");
        ListView list = stops.getView().findViewById(R.id.station_list);
        // Seven stops in the seed; the list fills asynchronously.
        waitFor(() -> list.getCount() == 7);
        // onQueryTextChange is called directly, as the search view would call it while typing; an
        // empty query brings all seven stops back.
        stops.onQueryTextChange("Egyet");
        waitFor(() -> list.getCount() == 1);
        assertEquals("Egyetem", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.st_detail)).getText().toString());
        stops.onQueryTextChange("");
        waitFor(() -> list.getCount() == 7);
        // A null view is enough here: the click goes by position, and position 0 is the stop whose
        // name the map title shows.
        list.performItemClick(null, 0, 0);
        StationMapFragment map = await("StationMapFragment");
        assertEquals("Központ", text(map.getView(), R.id.smf_title));
        RendererMap renderer = ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.smf_map)).getRenderer();
        ExpandableListView byPlatform = map.getView().findViewById(R.id.smf_left_list);
        waitFor(() -> byPlatform.getExpandableListAdapter() != null);
        // Two platforms give two groups in the side list and one marker each.
        assertEquals(2, byPlatform.getExpandableListAdapter().getGroupCount());
        assertEquals(2, renderer.getMarkers().size());
        // a platform's marker, then the route-planning button: the stop is the destination
        renderer.clickMarker(renderer.getMarkers().get(0));
        map.getView().findViewById(R.id.smf_navigation).performClick();
        Intent planning = shadowOf(main).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), planning.getComponent().getClassName());
        // The selected stop's name travels in the pb_name extra.
        assertEquals("Központ", planning.getStringExtra("pb_name"));
        // the marker's panel opens the platform's departures
        map.getView().findViewById(R.id.place_panel).performClick();
        VirtualStationFragment platform = await("VirtualStationFragment");
        waitFor(() -> "Központ".equals(text(platform.getView(), R.id.vst_name)));

        // Going offline before going back makes the next stop open its departures instead of its
        // map.
        goOffline();
        // Two pops leave the platform screen and the map, back to the stop list.
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        list.performItemClick(null, 1, 1);
        VirtualStationFragment departures = await("VirtualStationFragment");
        ExpandableListView groups = departures.getView().findViewById(R.id.vsp_exp_list);
        // all platforms of the stop, one group each, with their departures from the local timetable
        waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 2);
        // each group is headed by its platform's number
        for (int i = 0; i < 2; i++)
            assertEquals("Platform " + (i + 1), text(groups.getExpandableListAdapter().getGroupView(i, false, null, groups),
                    R.id.sigi_station_name));

        // another day: its departures go into the groups on the main thread, with the list's notice
        CountDownLatch busy = new CountDownLatch(1);
        // Submitted first so that work queued after it in MainApplication's executor waits for the
        // latch, holding back the new day's departures.
        MainApplication.submitTask(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        departures.showDatePicker();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter for the new day is already set while its data is held back.
        ExpandableListAdapter tomorrow = groups.getExpandableListAdapter();
        busy.countDown();
        // An empty task submitted once the latch opens; its get() returns after the executor
        // reaches it, so the day's query has run by then.
        MainApplication.submitTask(() -> { }).get();
        // No children yet, because the results go into the groups only on the main looper, which
        // has not been idled since.
        assertEquals(0, children(tomorrow));
        waitFor(() -> children(tomorrow) > 0);
    }

    @Test
    public void stopMapKeepsItsPlatformsWhenTheScreenIsRecreated() {
        main.findViewById(R.id.main_stations).performClick();
        StationFragment stops = await("StationFragment");
        ListView list = stops.getView().findViewById(R.id.station_list);
        waitFor(() -> list.getCount() == 7);
        list.performItemClick(null, 0, 0);
        StationMapFragment map = await("StationMapFragment");
        ExpandableListView byPlatform = map.getView().findViewById(R.id.smf_left_list);
        waitFor(() -> byPlatform.getExpandableListAdapter() != null);
        // the screen turns: the activity and its fragments are made anew, the loader gives its rows again
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate replaces the activity, so the resumed MainActivity is looked up again and used
        // from here on.
        main = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(a -> a instanceof MainActivity).findFirst().get();
        StationMapFragment again = await("StationMapFragment");
        ExpandableListView platforms = again.getView().findViewById(R.id.smf_left_list);
        waitFor(() -> platforms.getExpandableListAdapter() != null);
        // The recreated map must still show both platforms.
        assertEquals(2, platforms.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void platformDeparturesAreLiveTodayAndLocalOnAnotherDay() {
        // Taking the count first makes awaitRequest ignore requests sent before this screen
        // opened.
        int sent = TransitServer.getReceived().size();
        VirtualStationFragment departures = openByCode("11");
        View header = departures.getView();
        waitFor(() -> "Központ".equals(text(header, R.id.vst_name)));
        assertEquals("1", text(header, R.id.vst_code));
        assertEquals("Platform 1", text(header, R.id.vst_station));
        ListView list = header.findViewById(R.id.vsp_list);
        // Today's departures use DistrictInfoAdapter, the live list; another day switches the list
        // to StationAdapter.
        waitFor(() -> list.getAdapter() instanceof DistrictInfoAdapter);
        // the live list polls the transit server (stand-in); with the request keys hidden the
        // request carries only the client id, so no departures come back
        awaitRequest(sent, "=" + RequestTask.getClientId());

        departures.showDatePicker();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        AppInfo.DateRange range = MainApplication.getDbListener();
        // The picker's bounds are the database's validity range.
        assertEquals(range.start.getTime(), picker.getDatePicker().getMinDate());
        assertEquals(range.end.getTime(), picker.getDatePicker().getMaxDate());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Tomorrow's list is read from local data, so it has rows without any server response.
        waitFor(() -> list.getAdapter() instanceof StationAdapter && list.getCount() > 0);
    }

    @Test
    public void offlineDeparturesAreLocalAndARunsStopListAsksForItsDelayOnceOnline() {
        goOffline();
        VirtualStationFragment departures = openByCode("11");
        ListView list = departures.getView().findViewById(R.id.vsp_list);
        waitFor(() -> list.getAdapter() instanceof StationAdapter && list.getCount() > 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network plus the update puts MainApplication back online before the
        // run is opened.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        MainApplication.updateNetworkState(app);
        int sent = TransitServer.getReceived().size();
        // The first departure opens its run's stop list, which asks the server for the delay.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Fragment stops = await("RunStopFragment");
        // LateInfoTask: with the keys hidden the request carries only the operator id
        awaitRequest(sent, "=" + MainApplication.getVolanId());
        ListView runStops = stops.getView().findViewById(R.id.dsd_duct_list);
        waitFor(() -> runStops.getCount() > 0);
        // the run's map tracks the line's vehicles (LineVehicleTask: only the direction is left)
        stops.getView().findViewById(R.id.did_map).performClick();
        assertNotNull(await("RunMapFragment"));
        // The vehicle request is searched for among all requests after sent, the delay request
        // included.
        awaitRequest(sent, "=O");
        main.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void aRunsStopListOpenedOfflineOpensItsMapOnceOnline() {
        goOffline();
        VirtualStationFragment departures = openByCode("11");
        ListView list = departures.getView().findViewById(R.id.vsp_list);
        waitFor(() -> list.getAdapter() instanceof StationAdapter && list.getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Fragment stops = await("RunStopFragment");
        // The network comes back after the stop list was built offline; its map button must be
        // enabled by then, not left as it was built.
        AppLauncher.network(true);
        View map = stops.getView().findViewById(R.id.did_map);
        assertTrue(map.isEnabled());
        map.performClick();
        assertNotNull(await("RunMapFragment"));
        main.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void favouriteStopTurnsOnAndOff() {
        VirtualStationFragment departures = openByCode("11");
        ImageView favourite = departures.getView().findViewById(R.id.vsd_favourite);
        // Waits for the inactive star, which appears once the favourite lookup finishes; each
        // click then flips the icon.
        waitFor(() -> drawable(favourite) == R.drawable.favourite_inactive);
        favourite.performClick();
        waitFor(() -> drawable(favourite) == R.drawable.favourite);
        favourite.performClick();
        waitFor(() -> drawable(favourite) == R.drawable.favourite_inactive);
    }

    @Test
    public void unknownStopCodeShowsTheError() {
        openByCode("9999");
        // An unknown code shows a toast and no screen.
        waitFor(() -> app.getString(R.string.invalid_qr_code).equals(ShadowToast.getTextOfLatestToast()));
    }

    private VirtualStationFragment openByCode(String code) {
        main.findViewById(R.id.main_layout_qr_reader).performClick();
        // Idling makes the code-entry dialog appear before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        // Confirming starts the lookup; await then waits for the fragment and its view.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return await("VirtualStationFragment");
    }

    /**
     * Total children over all groups, 0 while a day's departures are not yet in place.
     */
    private static int children(ExpandableListAdapter adapter) {
        int count = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++)
            count += adapter.getChildrenCount(i);
        return count;
    }

    /** A request with this body reaches the stand-in's request address after the first sent. */
    private static void awaitRequest(int sent, String body) {
        // Only entries after index sent count, and one must equal the request path plus "?" plus
        // the body exactly.
        waitFor(() -> {
            List<String> received = TransitServer.getReceived();
            return received.subList(sent, received.size()).contains(TransitServer.REQUEST_PATH + "?" + body);
        });
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MainApplication.updateNetworkState(app);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T await(String tag) {
        // Both the fragment and its view must exist, since the tests read views straight after.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int drawable(ImageView view) {
        // The resource id the drawable was created from, or 0 when there is none, so icons compare
        // by id.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Unlike the timetable helper, this checks the condition before the first idle and fails
        // the test on an interrupt.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
