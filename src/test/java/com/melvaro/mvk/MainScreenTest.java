/*
 * Tests the main screen, which AppLauncher.launch brings up fresh before each test. Tiles are
 * tapped and the fragment in R.id.container is checked. The cases also check which toolbar and
 * which online, offline or near-places rows are visible after network and GPS changes, a rotation,
 * a return from another activity, a language switch and a stop number entry. idle runs the main
 * looper after every action, so that fragment transactions and posted updates are applied before
 * the asserts.
 */
package com.melvaro.mvk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.melvaro.mvk.navigation.NavigationActivity;
import com.melvaro.mvk.nearplaces.PlaceMapFragment;
import com.melvaro.mvk.settings.MVKCustomPreferences;
import com.melvaro.mvk.timetable.TimetableFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.main.MainApplication;
import app.screens.InfoFragment;
import favourite.FavouriteFragment;
import station.StationFragment;
import station.VirtualStationFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void launch() {
        main = AppLauncher.launch();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment top() {
        // This is the fragment shown now; tile taps and back presses replace it, so it is looked
        // up again each time.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void eachTileOpensItsScreenAndBackBringsTheMainToolbar() {
        // Each row pairs a tile's view id with the fragment class it must show; the near-places
        // and sales-points tiles both show a PlaceMapFragment.
        Object[][] tiles = {{R.id.main_row_0_image, InfoFragment.class},
                {R.id.main_layout_near_place_with_gps, PlaceMapFragment.class},
                {R.id.main_time_table, TimetableFragment.class}, {R.id.main_stations, StationFragment.class},
                {R.id.main_layout_sales_points, PlaceMapFragment.class},
                {R.id.main_layout_favorites, FavouriteFragment.class}};
        for (Object[] tile : tiles) {
            main.findViewById((int) tile[0]).performClick();
            idle();
            assertEquals(tile[1], top().getClass());
            // drawn over the main screen, the screen hides it
            assertEquals(PixelFormat.OPAQUE, top().getView().getBackground().getOpacity());
            // tb_other is the toolbar while a child screen is shown; after back, tb_main must be
            // visible again.
            assertEquals(View.VISIBLE, visibility(R.id.tb_other));
            main.onBackPressed();
            idle();
            assertTrue(top() instanceof MainFragment);
            assertEquals(View.VISIBLE, visibility(R.id.tb_main));
        }
        main.findViewById(R.id.main_layout_navigation).performClick();
        // Route planning is a separate activity rather than a fragment, so only the started intent
        // is checked.
        assertEquals(NavigationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsAndColoursFollowTheNetwork() {
        AppLauncher.network(false);
        // Offline, the offline rows replace the online ones, the near-places tile turns grey and
        // the news header shows the offline text.
        assertEquals(View.VISIBLE, visibility(R.id.main_navigation_offline));
        assertEquals(View.GONE, visibility(R.id.main_navigation_online));
        assertEquals(View.VISIBLE, visibility(R.id.main_near_places_inactive));
        assertEquals(View.GONE, visibility(R.id.main_near_places));
        assertEquals(app.getResources().getColor(R.color.mvk_grey),
                ((ColorDrawable) main.findViewById(R.id.main_layout_near_place_with_gps).getBackground()).getColor());
        assertEquals(app.getString(R.string.news_offline), ((TextView) main.findViewById(R.id.news_header_text)).getText().toString());

        AppLauncher.network(true);
        assertEquals(View.GONE, visibility(R.id.main_navigation_offline));
        assertEquals(View.VISIBLE, visibility(R.id.main_navigation_online));
        // Online, the near-places row also depends on location tracking, so the expected value
        // follows MainApplication.isLocationTracking.
        assertEquals(MainApplication.isLocationTracking() ? View.VISIBLE : View.GONE, visibility(R.id.main_near_places));
    }

    private void gps(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only the provider changes here, so the two near-places rows must swap by themselves once
        // the looper has idled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        idle();
        assertEquals(on ? View.VISIBLE : View.GONE, visibility(R.id.main_near_places));
        assertEquals(on ? View.GONE : View.VISIBLE, visibility(R.id.main_near_places_inactive));
    }

    @Test
    public void nearPlacesFollowTrackingAndBothRowsFollowAgainAfterComingBackFromRoutePlanning() {
        gps(false);
        gps(true);

        // The tap starts NavigationActivity; the instrumentation calls then take main through
        // pause, stop, restart, start and resume as on returning, so the checks below show that
        // network and GPS changes still reach the rows afterwards.
        main.findViewById(R.id.main_layout_navigation).performClick();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnRestart(main);
        system.callActivityOnStart(main);
        system.callActivityOnResume(main);
        idle();
        AppLauncher.network(false);
        assertEquals(View.VISIBLE, visibility(R.id.main_navigation_offline));
        AppLauncher.network(true);
        gps(false);
    }

    @Test
    public void aRotationKeepsNearPlacesOffWithoutTrackingAndTheTilesWorking() {
        gps(false);
        // recreate builds a new MainActivity and leaves main pointing at the old one, so the
        // resumed instance is looked up in the lifecycle monitor.
        main.recreate();
        idle();
        for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
            if (resumed instanceof MainActivity)
                main = (MainActivity) resumed;
        assertTrue(top() instanceof MainFragment);
        assertEquals(View.GONE, visibility(R.id.main_near_places));
        assertEquals(View.VISIBLE, visibility(R.id.main_near_places_inactive));
        main.findViewById(R.id.main_time_table).performClick();
        idle();
        assertEquals(TimetableFragment.class, top().getClass());
    }

    @Test
    public void optionsMenuOpensTheSettings() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The search item stays hidden on the main screen.
        assertFalse(toolbar.getMenu().findItem(R.id.action_search).isVisible());
        // performIdentifierAction returns true only when the item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0));
        assertEquals(MVKCustomPreferences.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageFlagsStoreTheLanguageAndRestartInIt() {
        // Each row holds the flag's view id, the language code it must store, and the expected
        // texts of the stops tile, the settings menu item and the timetable title.
        Object[][] languages = {{R.id.mpr_flag_de, "de", "Haltestellen", "Einstellungen", "Fahrplan"},
                {R.id.mpr_flag_hu, "hu", "Megállók", "Beállítások", "Menetrend"},
                {R.id.mpr_flag_uk, "en", "Stops", "Settings", "Timetable"}};
        for (Object[] language : languages) {
            main.findViewById((int) language[0]).performClick();
            assertEquals(language[1], PreferenceManager.getDefaultSharedPreferences(app).getString("pref_language", null));
            // The flag stores the language and finishes the activity; building a new MainActivity
            // from the next started intent stands for the restart.
            assertTrue(main.isFinishing());
            main = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            idle();
            assertEquals(language[1], main.getResources().getConfiguration().locale.getLanguage());
            assertEquals(language[2], ((TextView) main.findViewById(R.id.main_stations)).getText().toString());
            Toolbar toolbar = main.findViewById(R.id.toolbar);
            assertEquals(language[3], toolbar.getMenu().findItem(R.id.action_settings).getTitle().toString());
            main.findViewById(R.id.main_time_table).performClick();
            idle();
            assertEquals(language[4], ((TextView) main.findViewById(R.id.tb_text)).getText().toString());
            // Back returns to the main screen so the next flag can be found.
            main.onBackPressed();
            idle();
        }
    }

    private void enterStopNumber(String text) {
        main.findViewById(R.id.main_layout_qr_reader).performClick();
        // The tile opens an AlertDialog whose custom view is the EditText for the number.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void stopNumberOpensThatPlatformAndIgnoresTheRest() {
        // An empty number opens nothing, and the main fragment stays on top.
        enterStopNumber("");
        assertTrue(top() instanceof MainFragment);

        int platform;
        // The lowest id in v_kocsiallasok gives a platform that exists whatever the loaded data
        // holds.
        try (Cursor c = MainApplication.getDatabase().rawQuery("select min(_id) from v_kocsiallasok", null)) {
            c.moveToFirst();
            platform = c.getInt(0);
        }
        enterStopNumber(String.valueOf(platform));
        assertTrue(top() instanceof VirtualStationFragment);
        // The platform reaches the fragment as its "stationId" argument.
        assertEquals(platform, top().getArguments().getInt("stationId"));
    }
}
