package com.melvaro.menetrend.core.sql.favourite.station;

import app.provider.BaseContentProvider;

import android.annotation.SuppressLint;
import android.provider.BaseColumns;

import station.db.Station;

/**
 * Favourite stations are stored in the "station" table, keyed by the standard _id column, with
 * columns from Station.COLUMNS.
 */
@SuppressLint("DefaultLocale")
public class FavouriteStationProvider extends BaseContentProvider {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = FavouriteStationProvider.class.getName();


    @Override
    protected String getTableName() {
        return "station";
    }

    @Override
    protected String getKeyColumn() {
        return BaseColumns._ID;
    }

    @Override
    protected String[] getAllColumns() {
        return Station.COLUMNS;
    }

    @Override
    public boolean onCreate() {
        return false;
    }
}
