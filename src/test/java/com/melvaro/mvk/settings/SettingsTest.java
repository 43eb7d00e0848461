/*
 * Drives the settings activity MVKCustomPreferences under Robolectric against the app's databases,
 * which the @Before step opens before any activity is built. Tests build the screen through open()
 * and reopen it wherever a stored value must be read back. They check values in the default
 * SharedPreferences, MainApplication's cached state, rows in the offline database and the intents
 * the screen starts.
 */
package com.melvaro.mvk.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvaro.mvk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;

import app.data.AppInfo;
import app.main.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void openDatabases() throws Exception {
        // Runs before each test so the screen built by open() finds the maps layer, the database
        // and MainApplication's state ready; the callback given to openDatabase ignores the state
        // it reports.
        maps.MapsInitializer.initialize(app);
        MainApplication.openDatabase(app, state -> { });
        MainApplication.initialize();
    }

    private MVKCustomPreferences open() {
        return Robolectric.buildActivity(MVKCustomPreferences.class).setup().get();
    }

    private static String text(MVKCustomPreferences settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void radiusIsTheBarPlusTenMetresStoredAndUsedAtOnce() {
        // A stored radius of 5 gives 5 - 10 = -5 as bar progress, which is below the bar's range,
        // so the bar shows 0 and the label shows 0 + 10 = 10m.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_seek_radius", 5).commit();
        MVKCustomPreferences settings = open();
        SeekBar bar = settings.findViewById(R.id.pref_radius);
        assertEquals(0, bar.getProgress());
        assertEquals("(10m)", text(settings, R.id.pref_radius_value));

        // The maximum is 1000, as the reopened bar shows at the end. Ending the drag stores 1000 +
        // 10 = 1010, and the label, SharedPreferences and MainApplication's radius all take it
        // without reopening the screen.
        bar.setProgress(bar.getMax());
        // setProgress alone does not end a drag, so the end-of-drag callback is called by hand to
        // make the screen store the value.
        settings.onStopTrackingTouch(bar);
        assertEquals("(1010m)", text(settings, R.id.pref_radius_value));
        assertEquals(1010, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_seek_radius", 0));
        assertEquals(1010, MainApplication.getSeekRadius());
        assertEquals(1000, open().<SeekBar>findViewById(R.id.pref_radius).getProgress());
    }

    @Test
    public void validityDatesAreBlackWhileValidAndRedOtherwise() {
        // The screen reads this same range object, so setting valid below and reopening changes
        // the colour without touching the database.
        AppInfo.DateRange range = MainApplication.getDbListener();
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
        TextView validity = open().findViewById(R.id.pref_validity_date);
        assertEquals(format.format(range.start) + " - " + format.format(range.end), validity.getText().toString());
        assertEquals(Color.BLACK, validity.getCurrentTextColor());

        // A fresh screen is opened because the colour is chosen when the screen is built.
        range.valid = false;
        validity = open().findViewById(R.id.pref_validity_date);
        assertEquals(app.getResources().getColor(R.color.settings_db_invalid_background), validity.getCurrentTextColor());

        AppInfo.VersionInfo db = MainApplication.getDatabaseHelper();
        // The version line adds the database's major, minor and patch numbers after the fixed app
        // version text.
        assertEquals("Version 1.0M, database " + db.major + "." + db.minor + "." + db.patch, text(open(), R.id.pref_version));
    }

    @Test
    public void deletingFavouritesAsksFirst() {
        SQLiteDatabase offline = MainApplication.getOfflineDatabase();
        // One row in each table, so the counts after each button show whether it deleted anything.
        offline.execSQL("insert into station (_id, name, number) values (?, ?, ?)", new Object[]{1, "Centre", 1});
        offline.execSQL("insert into line (_id, name) values (?, ?)", new Object[]{2, "7"});
        MVKCustomPreferences settings = open();

        settings.findViewById(R.id.pref_delete_favorites).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DatabaseUtils.queryNumEntries(offline, "station"));

        settings.findViewById(R.id.pref_delete_favorites).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DatabaseUtils.queryNumEntries(offline, "station"));
        assertEquals(0, DatabaseUtils.queryNumEntries(offline, "line"));
    }

    @Test
    public void languageRadiosPickTheDocumentsAndLinksOpenInTheBrowser() {
        MVKCustomPreferences settings = open();
        settings.findViewById(R.id.pref_rb_deutsch).performClick();
        // Choosing German stores "de", and the terms link then ends in _de.pdf; after the
        // Hungarian choice the document names have no language suffix.
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_language", null));

        settings.findViewById(R.id.pref_terms_of_use).performClick();
        Intent terms = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://help.example:8443/manual//felhasznalasi_feltetelek_de.pdf", terms.getDataString());

        settings.findViewById(R.id.pref_rb_hungarian).performClick();
        settings.findViewById(R.id.pref_privacy).performClick();
        assertEquals("https://help.example:8443/manual//adatvedelmi_iranyelvek.pdf",
                shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.pref_manual).performClick();
        assertEquals("https://help.example:8443/manual//manual.pdf", shadowOf(settings).getNextStartedActivity().getDataString());
        // About opens through an explicit intent for AboutActivity rather than a browser view.
        settings.findViewById(R.id.pref_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
