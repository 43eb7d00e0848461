/*
 * Walks MainActivity's timetable screens from the line list to a line's hourly grid, its date
 * picker and favourite star, a run's stops and route map, and the favourites screen's taps and
 * swipes. Every test starts from AppLauncher.launch() and reaches fragments by tag through top(),
 * which first drains the main looper. Loading happens off the main thread, so results are polled
 * with waitFor, which idles the looper and sleeps until a condition holds or 30 seconds pass.
 * Tests that change seed rows do so before opening a line, so the change is in place when the grid
 * is first read.
 */
package com.melvaro.mvk.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import app.main.MainApplication;
import app.main.VehicleType;
import app.model.Run;
import app.ui.run.RunMapFragment;
import app.ui.run.RunStopFragment;
import favourite.FavouriteLine;
import stubs.maps.SupportMapFragment;

/**
 * The timetable jobs from the main screen's tiles: the seed has lines "1", "2" and the round line
 * "21", each route running every 30 minutes from 05:00 to 23:30 on every day.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
    private MainActivity main;

    @Before
    public void launch() {
        // Each test gets a freshly launched main screen; the field is replaced after a recreate so
        // the helpers keep using the live activity.
        main = AppLauncher.launch();
    }

    @Test
    public void lineListAndSearch() {
        ListView list = openLineList();
        // Row 0 is line "1", the first of the three seeded lines.
        assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tt_number)).getText());
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("21", false);
        // Filtering runs asynchronously, so the count is polled until only the round line "21" is
        // left.
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void departuresGroupedByHourAndDirectionSwitch() {
        TimetableDetailFragment detail = openLine(0);
        ViewGroup grid = detail.getView().findViewById(R.id.ttd_duct);
        // one block per hour 05..23, each a row of the two runs and three placeholders
        assertEquals(19, grid.getChildCount());
        ViewGroup first = (ViewGroup) grid.getChildAt(0);
        assertEquals("05", ((TextView) first.findViewById(R.id.ttddr_hour)).getText());
        TableRow row = (TableRow) ((TableLayout) first.findViewById(R.id.ttddr_multi_row_container)).getChildAt(0);
        // A row always has five cells; the unused ones are set INVISIBLE, not removed.
        assertEquals(5, row.getChildCount());
        // Cells show only the minutes: the 05:30 run appears as "30" in the second cell, after the
        // 05:00 run.
        assertEquals("30", ((TextView) row.getChildAt(1).findViewById(R.id.ttddi_center_text)).getText());
        assertEquals(View.INVISIBLE, row.getChildAt(2).getVisibility());
        // Each cell carries its Run as the view tag; run 100 is the first run of the direction
        // shown first.
        assertEquals(100, (int) firstRun(detail).getId());

        // Clicking the line header switches direction; the grid reloads to the same 19 hours, now
        // starting with run 200.
        detail.getView().findViewById(R.id.line_item).performClick();
        waitFor(() -> grid.getChildCount() == 19 && firstRun(detail).getId() == 200);
    }

    @Test
    public void sixRunsInAnHourWrapToASecondRow() {
        // Four extra runs at 05:05 to 05:20 bring the first hour to six, one more than a five-cell
        // row holds.
        MainApplication.getDatabase().execSQL("INSERT INTO jarat VALUES (190, 1, '05:05:00', 1), (191, 1, '05:10:00', 1),"
                + " (192, 1, '05:15:00', 1), (193, 1, '05:20:00', 1)");
        TimetableDetailFragment detail = openLine(0);
        TableLayout first = ((ViewGroup) detail.getView().findViewById(R.id.ttd_duct)).getChildAt(0).findViewById(R.id.ttddr_multi_row_container);
        // Six runs take two rows, and the second row is also padded to five cells.
        assertEquals(2, first.getChildCount());
        assertEquals(5, ((TableRow) first.getChildAt(1)).getChildCount());
    }

    @Test
    public void roundLineWithoutOutboundRunsRetriesTheReturnDirection() {
        // Changes route 5's direction value so the round line has no runs in the direction tried
        // first; the screen must then load the other direction, which gives run 500 first.
        MainApplication.getDatabase().execSQL("UPDATE nyomvonal SET irany = 'V' WHERE _id = 5");
        TimetableDetailFragment detail = openLine(2);
        assertEquals(19, ((ViewGroup) detail.getView().findViewById(R.id.ttd_duct)).getChildCount());
        assertEquals(500, (int) firstRun(detail).getId());
    }

    @Test
    public void datePickerIsBoundedByTheDatabaseAndReloadsTheDay() {
        TimetableDetailFragment detail = openLine(1);
        // Tapping the date panel opens a DatePickerDialog whose bounds come from the database's
        // validity range.
        detail.getView().findViewById(R.id.ldi_date_panel).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(MainApplication.getDbListener().start.getTime(), picker.getMinDate());
        assertEquals(MainApplication.getDbListener().end.getTime(), picker.getMaxDate());

        // the last day of the database: the grid reloads for it
        Calendar last = pickLastDay(picker);
        ViewGroup grid = detail.getView().findViewById(R.id.ttd_duct);
        // The grid is rebuilt off the main thread, so the test waits until all 19 hour blocks are
        // back.
        waitFor(() -> grid.getChildCount() == 19);
        assertEquals(MainApplication.getShortDateFormat().format(last.getTime()),
                ((TextView) detail.getView().findViewById(R.id.ldi_date)).getText().toString());
        // The first run's date shows that the grid was loaded for the picked day and not for
        // today.
        assertEquals(last.get(Calendar.DAY_OF_YEAR), dayOf(firstRun(detail).getDate()));
    }

    @Test
    public void aDayPickedWhileTheGridLoadsIsTheDayShown() {
        ListView list = openLineList();
        // the line's first load reads today and then waits for the timetable database, held here
        SQLiteDatabase db = MainApplication.getDatabase();
        // An open transaction on this connection holds up the loader's query on its worker thread,
        // so the first load stops part-way.
        db.beginTransaction();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        TimetableDetailFragment detail = (TimetableDetailFragment) top("TimetableDetailFragment");
        // Polls thread stacks until the loader is inside its query, so the date is picked while
        // the first load is still pending.
        waitFor(TimetableTest::gridLoadWaitsForTheDatabase);
        detail.getView().findViewById(R.id.ldi_date_panel).performClick();
        Calendar last = pickLastDay(((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker());
        // Releasing the lock lets the load for today finish late; the grid must still end on the
        // picked day, so that late result must not replace the newer one.
        db.endTransaction();
        ViewGroup grid = detail.getView().findViewById(R.id.ttd_duct);
        waitFor(() -> grid.getChildCount() == 19);
        assertEquals(last.get(Calendar.DAY_OF_YEAR), dayOf(firstRun(detail).getDate()));
    }

    /** Picks the last day of the database in the shown date dialog and confirms it. */
    private static Calendar pickLastDay(DatePicker picker) {
        Calendar last = Calendar.getInstance();
        last.setTime(MainApplication.getDbListener().end);
        // updateDate takes a zero-based month, which is what Calendar.MONTH already holds.
        picker.updateDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DAY_OF_MONTH));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        return last;
    }

    /** A grid load (LoadRunsTask) is inside its database query. */
    private static boolean gridLoadWaitsForTheDatabase() {
        // Scans every live thread. A thread whose stack has both a LoadRunsTask frame and an
        // android.database.sqlite frame is a grid load inside the database, and since matching
        // goes by class name, a renamed task class would make this never true and the caller time
        // out.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean load = false, query = false;
            for (StackTraceElement frame : stack) {
                load |= frame.getClassName().endsWith("LoadRunsTask");
                query |= frame.getClassName().startsWith("android.database.sqlite.");
            }
            if (load && query)
                return true;
        }
        return false;
    }

    /**
     * Day of year in the default time zone, so dates compare by calendar day whatever their time.
     */
    private static int dayOf(java.util.Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void favouriteLineOnAndOff() {
        TimetableDetailFragment detail = openLine(1);
        View star = detail.getView().findViewById(R.id.ldi_favorite);
        // The star writes through the line DAO asynchronously, hence the polling; the second click
        // removes the same line by name.
        star.performClick();
        waitFor(() -> MainApplication.getLineDao().existsByName("2"));
        star.performClick();
        waitFor(() -> !MainApplication.getLineDao().existsByName("2"));
    }

    @Test
    public void runStopsAndTheirLineMap() {
        TimetableDetailFragment detail = openLine(0);
        // The first cell of the grid opens that run's stop list, which in the seed has four stops.
        firstCell(detail).performClick();
        RunStopFragment stops = (RunStopFragment) top("RunStopFragment");
        ListView list = stops.getView().findViewById(R.id.dsd_duct_list);
        // The adapter is checked too, since the list has none until the stops load.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // a stop of the run opens that stop's departures
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertNotNull(top("VirtualStationFragment"));
        // Pops back to the stop list so that its map button can be used.
        main.getSupportFragmentManager().popBackStackImmediate();

        stops.getView().findViewById(R.id.did_map).performClick();
        RunMapFragment map = (RunMapFragment) top("RunMapFragment");
        SupportMapFragment renderer = (SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.dsmf_map);
        // Polylines appear only once the route's points have loaded.
        waitFor(() -> !renderer.getRenderer().getPolylines().isEmpty());
        // the stop drawer, as an edge swipe leaves it
        map.getDrawerLayout().openDrawer(map.getView().findViewById(R.id.dsmf_left_panel), false);
        assertEquals(4, ((ListView) map.getView().findViewById(R.id.dsmf_left_list)).getAdapter().getCount());
        // a stop marker opens that stop's departures
        renderer.getRenderer().clickMarker(renderer.getRenderer().getMarkers().get(0));
        assertNotNull(top("VirtualStationFragment"));
        // the screen turns: the route map is made anew and its loader gives the route's points again
        main.getSupportFragmentManager().popBackStackImmediate();
        // recreate replaces the activity, so the field is looked up again among the resumed
        // activities; the old reference would point at a destroyed screen.
        main.recreate();
        idle();
        main = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(a -> a instanceof MainActivity).findFirst().get();
        // This is a new fragment and renderer, so the wait is on the new map, not the one from
        // before the turn.
        SupportMapFragment again = (SupportMapFragment) top("RunMapFragment").getChildFragmentManager().findFragmentById(R.id.dsmf_map);
        waitFor(() -> !again.getRenderer().getPolylines().isEmpty());
        main.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void aTapOnAFavouriteLineOpensItsTimetable() {
        ExpandableListView list = openFavourites();
        View row = row(list, 1, 1);
        // Down, move and up at the same x make a tap rather than a swipe, so the line opens.
        touch(list, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, row.getWidth() / 2f);
        assertEquals("21", ((TextView) top("TimetableDetailFragment").getView().findViewById(R.id.li_name)).getText());
    }

    @Test
    public void aTapOnAFavouriteStopPlaceOrPlanOpensIt() {
        // Pairs of group index and expected fragment tag for the stop, place and plan groups; the
        // plan in group 3 opens NavigationActivity, so it has no tag and is checked by its intent
        // after the loop.
        Object[][] opens = {{0, "VirtualStationFragment"}, {2, "PlaceDetailFragment"}, {3, null}};
        openFavourites();
        for (Object[] open : opens) {
            // The list is fetched again on each pass because returning to the favourites fragment
            // after a pop can rebuild its view.
            ExpandableListView list = favouriteList(2);
            View row = row(list, (int) open[0], 0);
            touch(list, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, row.getWidth() / 2f);
            if (open[1] != null) {
                assertNotNull(top((String) open[1]));
                main.getSupportFragmentManager().popBackStackImmediate();
            }
        }
        assertEquals(NavigationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSwipeAndTheDeleteButtonRemoveAFavouriteForGood() {
        ExpandableListView list = openFavourites();
        View row = row(list, 1, 0);
        View delete = row.findViewById(R.id.fnpli_delete);
        // a right-to-left swipe over the row shows its delete button instead of opening it
        touch(list, row.getWidth() - 10, row.getTop() + row.getHeight() / 2f, row.getWidth() - 200);
        // No detail screen was opened: the swipe was taken as a reveal, not a tap.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("TimetableDetailFragment"));
        // A width above 0 shows the button was laid out once the animation time had run.
        assertTrue(delete.getWidth() > 0);
        // Taps the centre of the delete button; its top is relative to the row, so the row's top
        // is added to get list coordinates.
        float x = delete.getLeft() + delete.getWidth() / 2f;
        touch(list, x, row.getTop() + delete.getTop() + delete.getHeight() / 2f, x);
        // The line is gone from the database, not only from the list.
        assertFalse(MainApplication.getLineDao().existsByName("1"));

        // still gone once the main screen has been shown again
        main.onBackPressed();
        main.findViewById(R.id.main_layout_favorites).performClick();
        list = favouriteList(1);
        assertEquals("21", ((TextView) row(list, 1, 0).findViewById(R.id.tt_number)).getText());
    }

    /** The favourites screen with a stop, the lines "1" and "21", a place and a plan saved. */
    private ExpandableListView openFavourites() {
        // Rows go into the offline database and the DAO before the tile is clicked, so the
        // fragment's first load sees all of them.
        SQLiteDatabase db = MainApplication.getOfflineDatabase();
        db.execSQL("INSERT INTO station (name, number) VALUES ('Központ', 1)");
        db.execSQL("INSERT INTO sytevik (name, poi_type) VALUES ('Városi múzeum', 8)");
        db.execSQL("INSERT INTO navplan (name, point_a_name, point_a_lat, point_a_long, point_b_name, point_b_lat,"
                + " point_b_long, walk_only, bus, tram, trolley, low_flow, arrive_depart_now_start, attrib)"
                + " VALUES ('Központ - Egyetem', 'Központ', 48.10374, 20.77815, 'Egyetem', 48.1009, 20.7912, 0, 1, 1, 1, 0, 0, 0)");
        MainApplication.getLineDao().insertRecord(new FavouriteLine("1", "Villamos", VehicleType.Tram));
        MainApplication.getLineDao().insertRecord(new FavouriteLine("21", "Körjárat", VehicleType.Bus));
        main.findViewById(R.id.main_layout_favorites).performClick();
        return favouriteList(2);
    }

    /** The favourites list once its groups have loaded: one stop, place and plan, and the given number of lines. */
    private ExpandableListView favouriteList(int lines) {
        ExpandableListView list = top("FavouriteFragment").getView().findViewById(R.id.fp_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Groups 0 to 3 hold stops, lines, places and plans; waiting for every count means no
        // child lookup sees a part-loaded list.
        waitFor(() -> groups.getChildrenCount(0) == 1 && groups.getChildrenCount(1) == lines
                && groups.getChildrenCount(2) == 1 && groups.getChildrenCount(3) == 1);
        return list;
    }

    /** The row the list shows for a group's child, its group opened. */
    private static View row(ExpandableListView list, int group, int child) {
        // Expanding and then idling lays out the child rows, which getChildAt needs.
        list.expandGroup(group);
        idle();
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // getChildAt counts only attached rows, so the flat position is offset by the first
        // visible one; a row scrolled out of view would give null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A finger put down on the list at (x, y), moved across to toX and lifted; then the animations run. */
    private static void touch(View list, float x, float y, float toX) {
        // All three events share one timestamp, so the gesture has no duration.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
        // Idles the looper through one second of virtual time so the swipe and reveal animations
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ListView openLineList() {
        main.findViewById(R.id.main_time_table).performClick();
        ListView list = top("TimetableFragment").getView().findViewById(R.id.time_table_list);
        // Three seeded lines; the null check covers the list having no adapter before the first
        // load.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return list;
    }

    private TimetableDetailFragment openLine(int position) {
        ListView list = openLineList();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        TimetableDetailFragment detail = (TimetableDetailFragment) top("TimetableDetailFragment");
        ViewGroup grid = detail.getView().findViewById(R.id.ttd_duct);
        // Waits only for the first block; tests that need the full grid wait again for 19.
        waitFor(() -> grid.getChildCount() > 0);
        return detail;
    }

    private static View firstCell(TimetableDetailFragment detail) {
        ViewGroup block = (ViewGroup) ((ViewGroup) detail.getView().findViewById(R.id.ttd_duct)).getChildAt(0);
        // Cell 0 of the first row of the first hour block, which holds the earliest run.
        return ((TableRow) ((TableLayout) block.findViewById(R.id.ttddr_multi_row_container)).getChildAt(0)).getChildAt(0);
    }

    private static Run firstRun(TimetableDetailFragment detail) {
        return (Run) firstCell(detail).getTag();
    }

    private Fragment top(String tag) {
        // Idles first so pending fragment transactions are committed before the lookup; a missing
        // fragment fails with its tag as the message.
        idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit of 30 seconds; the condition is checked right after each idle, so
        // work that background threads posted to the looper is applied first.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The sleep gives background threads time to run between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling goes on until the condition holds or
                // the time runs out.
                Thread.currentThread().interrupt();
            }
        }
    }
}
