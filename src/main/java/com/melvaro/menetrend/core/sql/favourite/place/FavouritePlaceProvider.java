/*
 * Configures BaseContentProvider for favourite places by answering its hooks for the table name,
 * the key column and the column set, and adds no query logic of its own.
 */
package com.melvaro.menetrend.core.sql.favourite.place;

import app.provider.BaseContentProvider;

import android.provider.BaseColumns;

import favouriteplace.FavouritePlace;

/**
 * Favourite near places are stored in the "sytevik" table, keyed by the standard _id column,
 * with columns from FavouritePlace.COLUMNS.
 */
public class FavouritePlaceProvider extends BaseContentProvider {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = FavouritePlaceProvider.class.getName();


    @Override
    protected String getTableName() {
        return "sytevik";
    }

    @Override
    protected String getKeyColumn() {
        return BaseColumns._ID;
    }

    /**
     * Reuses FavouritePlace.COLUMNS, so the provider and the model share one column list.
     */
    @Override
    protected String[] getAllColumns() {
        return FavouritePlace.COLUMNS;
    }

    @Override
    public boolean onCreate() {
        return false;
    }
}
