/*
 * Serves nearby-place details from the v_kozeli_hely_reszletek view and builds SQL selections for
 * callers: one filters by POI and place type ids with an optional name search, the other keeps GPS
 * coordinates inside a box around a point. findPlacesByName queries through the content resolver
 * and turns each row into a NearPlace built with MainApplication's current location.
 */
package com.melvaro.menetrend.core.sql.nearplaces;

import app.provider.BaseContentProvider;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.main.MainApplication;

import app.poi.PoiType;

import placetype.PlaceType;

import app.map.PlaceItem;
import places.nearby.NearPlace;
import places.nearby.NearPlacesContract;

public class NearPlacesProvider extends BaseContentProvider implements NearPlacesContract {

    private static final String LOG_TAG = NearPlacesProvider.class.getName();

    static {
        // Code 1 is the nearplaces collection; code 2 is a single row by numeric id.
        uriMatcher.addURI(authority, "nearplaces", 1);
        uriMatcher.addURI(authority, "nearplaces/#", 2);
    }


    @Override
    protected String getTableName() {
        return "v_kozeli_hely_reszletek";
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    protected String getKeyColumn() {
        return "_id";
    }

    @Override
    protected String[] getAllColumns() {
        return NearPlace.COLUMNS;
    }


    /**
     * Each set becomes a parenthesized id list; null elements are skipped and the trailing comma
     * is trimmed only when an id was added. POI ids 2 and 5, an empty place type set and search
     * "bank" give " (poi_tipus_id in (2,5) or hely_tipus_id in ()) and hely_nev like '%bank%'".
     * Neither set may be null, as both are iterated directly.
     */
    public static String buildPlaceTypeSelection(Set<PoiType> poiTypes, Set<PlaceType> placeTypes, String search){

        StringBuilder poiTipus = new StringBuilder("(");
        for (PoiType poiType : poiTypes) {
           if (poiType != null){
               poiTipus.append(poiType.getId());
                poiTipus.append(',');
            }
        }
        if (poiTipus.length() > 1) {
            poiTipus.delete(poiTipus.length() - 1, poiTipus.length());
        }
        poiTipus.append(')');

        StringBuilder helyTipus = new StringBuilder("(");
        for (PlaceType placeType : placeTypes) {
            if (placeType != null){
                helyTipus.append(placeType.getId());
                helyTipus.append(',');
            }
        }
        if (helyTipus.length() > 1) {
            helyTipus.delete(helyTipus.length() - 1, helyTipus.length());
        }
        helyTipus.append(')');

        StringBuilder result = new StringBuilder(String.format(" (poi_tipus_id in %s or hely_tipus_id in %s) ", poiTipus.toString(), helyTipus.toString()));

        // A null or empty search adds no name filter; quotes are doubled so the text stays inside
        // the literal.
        if(search != null && !search.isEmpty()) {
            result.append(" and hely_nev like '%");
            result.append(search.replace("'", "''"));
            result.append("%'");
        }

        return result.toString();
    }

    /**
     * About 111111 metres make one degree of latitude, so a distance of 1000 gives a half-height of
     * about 0.009 degrees; a degree of longitude is shorter by the cosine of the latitude, so the
     * half-width is larger. The bounds are written as expressions such as "19.05-0.009" and SQLite
     * evaluates them.
     */
    public static String buildBoundingBoxSelection(Double lat, Double lon, Float distance){
        Double latitudeDistance = distance.doubleValue() / 111111.0;
        // At latitude 60 the cosine is 0.5, so a distance of 1000 gives a half-width of about
        // 0.018 degrees.
        Double longitudeDistance = distance.doubleValue() / (111111.0 * Math.cos(Math.toRadians(lat)));

        // lat, lon and distance must be non-null, since each is converted or printed here.
        StringBuffer selection = new StringBuffer()
                .append("gps_longitude BETWEEN ")
                .append(lon.toString()).append('-').append(longitudeDistance)
                .append(" AND ")
                .append(lon.toString()).append('+').append(longitudeDistance)
                .append(" AND gps_latitude	BETWEEN ")
                .append(lat.toString()).append('-').append(latitudeDistance)
                .append(" AND ")
                .append(lat.toString()).append('+').append(latitudeDistance);

        return selection.toString();
    }

    /**
     * Matches poi_nev exactly with quotes doubled and returns every matching row as a NearPlace;
     * an empty list means no match, null means the query or reading threw, and the cursor is
     * closed whenever it is non-null.
     */
    public static List<PlaceItem> findPlacesByName(Context context, String name) {
        final String selection = String.format("%s='%s'", "poi_nev", name == null ? null : name.replace("'", "''"));
        Cursor cursor = context.getContentResolver().query(contentUri, NearPlace.COLUMNS, selection, null, null);
        List<PlaceItem> nearPlaces = null;
        try {
            nearPlaces = new ArrayList<>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    nearPlaces.add(new NearPlace(cursor, MainApplication.getLocation()));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, String.format("getStationItemById error:%s", e));
            return null;
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return nearPlaces;
    }

}
