/*
 * Exercises MainApplication.openDatabase on a fresh application. The first open installs the
 * database from the assets and reports its states through the callback, and a second open reuses
 * the installed file. A further test checks that the loaded date range covers today and that
 * today's runs are present for the app's operator.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.main.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    /**
     * Collects every state the callback reports into the given list and returns openDatabase's own
     * result.
     */
    private static Integer open(List<Integer> states) {
        return MainApplication.openDatabase(RuntimeEnvironment.getApplication(), states::add);
    }

    @Test
    public void firstStartInstallsFromAssetsThenOpensWithoutInstalling() {
        Context context = RuntimeEnvironment.getApplication();
        // No database file may exist yet; otherwise the install step, and its state 3, would not
        // run.
        assertFalse(context.getDatabasePath(AppInfo.DATABASE_NAME).exists());
        List<Integer> states = new ArrayList<>();
        assertEquals(Integer.valueOf(0), open(states));
        // check version, install, then the update check (which the hidden keys end without an update)
        assertEquals(Arrays.asList(0, 3, 1), states);
        assertEquals(1, MainApplication.getDatabaseHelper().major);

        // A second start finds the installed file and keeps its changes.
        MainApplication.getDatabase().execSQL("update db_version set minor = 4");
        states.clear();
        assertEquals(Integer.valueOf(0), open(states));
        // The same states as before but without 3, so no install took place.
        assertEquals(Arrays.asList(0, 1), states);
        assertEquals(4, MainApplication.getDatabaseHelper().minor);
    }

    @Test
    public void dateRangeHoldsTodayWhateverTheDay() {
        open(new ArrayList<>());
        AppInfo.DateRange range = MainApplication.getDbListener();
        Date now = new Date();
        assertTrue(range.valid);
        // The range must start no later than now and end after now.
        assertTrue(!range.start.after(now) && range.end.after(now));
        // Today's runs are there.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        // try-with-resources closes the cursor even if an assertion fails.
        try (Cursor c = MainApplication.getDatabase().rawQuery(
                "select count(*) from v_jaratok where datum = ? and volan_id = ?",
                new String[] {today, MainApplication.getVolanId().toString()})) {
            c.moveToFirst();
            // The expected count is 190 runs on today's date for the app's volan id, whatever day
            // the test runs.
            assertEquals(190, c.getInt(0));
        }
        // An operator without runs has no valid range.
        assertFalse(AppInfo.loadDateRange(MainApplication.getDatabase(), "54").valid);
    }
}
