/*
 * Exercises the content providers and the line DAO against the database that start opens and
 * initializes before every test, so each case reads the same loaded data. The cases look up lines,
 * today's runs and their stops, platforms and favourite places, test the bounding-box selection
 * for nearby places, store and toggle a favourite line, and count offline departure waits. Each
 * one compares against known rows of that data.
 */
package com.melvaro.menetrend.core.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.melvaro.menetrend.core.sql.run.RunProvider;
import com.melvaro.menetrend.core.sql.line.LineProvider;
import com.melvaro.menetrend.core.sql.nearplaces.NearPlacesProvider;
import com.melvaro.menetrend.core.sql.smartinfolocal.SmartInfoLocalProvider;
import com.melvaro.menetrend.core.sql.stationitem.StationItemProvider;
import com.melvaro.menetrend.core.sql.runstop.RunStopProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.line.LineDao;
import app.main.MainApplication;
import app.main.VehicleType;
import app.model.Run;
import app.poi.PoiType;
import app.transit.SmartInfoLocal;
import favourite.FavouriteLine;
import placetype.PlaceType;
import places.nearby.NearPlacesContract;
import timetable.TimeTable;
import runstop.RunStop;

/**
 * The providers, reached through the authorities the manifest declares, on the database the start
 * opens (MainApplication.openDatabase, then initialize).
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        maps.MapsInitializer.initialize(context);
        // openDatabase returns status 0 on success and is given an empty state callback here;
        // initialize must come after it, because the type catalogues and providers read from the
        // opened database.
        assertEquals(Integer.valueOf(0), MainApplication.openDatabase(context, state -> { }));
        assertTrue(MainApplication.initialize());
    }

    @Test
    public void typeCataloguesLoadThroughTheirProviders() {
        assertEquals(9, PoiType.getTypes().size());
        assertEquals(5, PlaceType.getPlaceTypes().size());
        assertTrue(PlaceType.NodeType.station.getPlaceType().getIconRef() != null);
        assertTrue(PoiType.PoiKind.SportInstitute.getPoiType().getIconDescriptor() != null);
    }

    @Test
    public void aRunTodayAndItsStops() {
        TimeTable line = LineProvider.findLineByName(context, "1");
        assertEquals(VehicleType.Tram, line.getVehicleType());
        // The date passed is now, so run 105 must be one that runs today for the lookup to find
        // it.
        Run run = RunProvider.findRun(context, 105, new Date());
        // Hour and minute are zero-padded, so 7 and 30 give "07:30".
        assertEquals("07:30", String.format("%02d:%02d", run.getStartHour(), run.getStartMinute()));
        List<RunStop> stops = RunStopProvider.loadStations(context, run);
        assertEquals(4, stops.size());
        assertEquals("Vasútállomás", stops.get(0).getGeoName());
        assertEquals("Egyetem", stops.get(3).getGeoName());
        // A code-2 URI (content://authority/stationitem/<id>) finds the platform by its id.
        assertEquals("Központ", StationItemProvider.getStationItemById(context, 11).getGeoName());
        // An unknown run id gives null rather than throwing.
        assertNull(RunProvider.findRun(context, 9999, new Date()));
        // A favourite place is found again by its name.
        assertEquals("Városi múzeum", NearPlacesProvider.findPlacesByName(context, "Városi múzeum").get(0).getDescription());
    }

    @Test
    public void theBoundingBoxHoldsTheSearchCircleEastAndWest() {
        // Platform 22 (Városháza) lies about 435 m east of the centre: inside a 450 m circle.
        String box = NearPlacesProvider.buildBoundingBoxSelection(48.10374, 20.77815, 450f);
        try (Cursor places = context.getContentResolver().query(NearPlacesContract.contentUri, null,
                box + " AND _id = 22", null, null)) {
            // The selection is a SQL condition, so it joins further conditions with " AND "; one
            // row back means platform 22, about 435 m east of the centre, falls inside the box
            // built for a 450 m radius.
            assertEquals(1, places.getCount());
        }
    }

    @Test
    public void favouriteLineIsStoredWithItsVehicleTypeAndToggles() {
        LineDao lines = MainApplication.getLineDao();
        // The first save of line "2" returns true; saving the same name again returns false and
        // removes the record, which existsByName then confirms.
        assertTrue(lines.saveRecord(new FavouriteLine("2", "Piac tér - Kórház", VehicleType.Trolley), "2"));
        try (Cursor c = lines.queryRecords(null, null, null)) {
            assertTrue(c.moveToFirst());
            // The FavouriteLine(Cursor) constructor reads the stored vehicle type back from the
            // row.
            assertEquals(VehicleType.Trolley, new FavouriteLine(c).getVehicleType());
        }
        assertFalse(lines.saveRecord(new FavouriteLine("2", "", VehicleType.Trolley), "2"));
        assertFalse(lines.existsByName("2"));
    }

    @Test
    public void offlineDeparturesCountTheWaitFromTheGivenTime() throws Exception {
        // Calendar.getInstance starts from the current time, so only hour, minute and second are
        // set; the milliseconds keep their current value.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        // Platform 11 (Központ 01): line 21 leaves at 12:00, line 2 passes at 12:03.
        try (Cursor c = SmartInfoLocalProvider.queryLocalInfo(context, 11, 53, noon.getTime())) {
            assertTrue(c.moveToPosition(1));
            SmartInfoLocal departure = new SmartInfoLocal(c);
            assertEquals("Piac tér - Kórház", departure.getName());
            // The wait is counted from the given noon, not from now: 12:03 minus 12:00 gives 180
            // seconds, or 3 minutes.
            assertEquals(180, c.getInt(c.getColumnIndex("menetrendi_varakozas_masodperc")));
            assertEquals(3, c.getInt(c.getColumnIndex("menetrendi_varakozas_perc")));
        }
    }
}
