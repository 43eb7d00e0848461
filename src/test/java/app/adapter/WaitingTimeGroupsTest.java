/*
 * Checks that TimeAdapter sorts one platform's departures into waiting-time groups. The test opens
 * the app database, loads platform 11 and builds seven single-row departures at fixed minutes from
 * now. It then distributes them through an expanded adapter and a collapsed one and compares group
 * keys, group sizes and the first child.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.main.MainApplication;
import app.smartinfo.TimeAdapter;
import app.station.StationItem;
import app.transit.SmartInfoLocal;
import com.melvaro.menetrend.core.sql.stationitem.StationItemProvider;

/**
 * The stop map's right drawer: departures grouped by the minutes left (up to 10, 20, 30, 60,
 * later), soonest first; collapsed, only the next departure of a line and route in each group.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitingTimeGroupsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void departuresGoToTheirWaitingTimeGroup() throws Exception {
        // The map library, the database and the application are set up in this order before the
        // provider reads platform 11 from the database.
        maps.MapsInitializer.initialize(context);
        MainApplication.openDatabase(context, state -> { });
        MainApplication.initialize();
        StationItem platform = StationItemProvider.getStationItemById(context, 11);
        // Minutes 5, 7 and 8 fall in the 10 group, 15 in 20, 25 in 30, 45 in 60 and 90 beyond an
        // hour, giving sizes 3, 1, 1, 1, 1.
        List<ListItem> items = departures(platform, 45, 5, 90, 15, 7, 25, 8);

        TimeAdapter open = new TimeAdapter(context, Arrays.asList(platform), false);
        open.distribute(platform, items);
        assertEquals(5, open.getGroupCount());
        int[] keys = {10, 20, 30, 60, DelayListAdapter.OVER_AN_HOUR};
        int[] sizes = {3, 1, 1, 1, 1};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(Integer.valueOf(keys[i]), open.getGroup(i).getKey());
            assertEquals(sizes[i], open.getChildrenCount(i));
        }
        // items.get(1) is the 5-minute departure, the soonest one, so it must come first in the
        // first group.
        assertEquals(items.get(1), open.getChild(0, 0));

        TimeAdapter collapsed = new TimeAdapter(context, Arrays.asList(platform), true);
        collapsed.distribute(platform, items);
        assertEquals(2, collapsed.getChildrenCount(0));
    }

    /** Departures of line 1 from the platform in the given minutes; the last one is line 2's. */
    private static List<ListItem> departures(StationItem platform, int... minutes) throws Exception {
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < minutes.length; i++) {
            MatrixCursor row = new MatrixCursor(SmartInfoLocal.COLUMNS);
            // The extra 30 seconds keeps each departure inside its minute while the test runs,
            // e.g. 5 minutes stays above 5 minutes left rather than dropping to 4.
            Date time = new Date(System.currentTimeMillis() + minutes[i] * 60_000L + 30_000L);
            String line = i == minutes.length - 1 ? "2" : "1";
            // Values follow SmartInfoLocal.COLUMNS, and the time is formatted with
            // SmartInfoLocal.DATE_FORMAT so the constructor can parse it back.
            row.addRow(new Object[] {1, line, "Vasútállomás - Egyetem", SmartInfoLocal.DATE_FORMAT.format(time), 0, 3, 1,
                    100 + i, minutes[i], minutes[i] * 60, 0, platform.getGeoName(), platform.getId(), 53});
            // SmartInfoLocal reads the current row, so the cursor has to be moved onto its only
            // row first.
            row.moveToFirst();
            items.add(new SmartInfoLocal(row));
        }
        return items;
    }
}
