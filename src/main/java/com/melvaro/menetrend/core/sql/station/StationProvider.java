/*
 * Serves rows of the v_megallok view, keyed by _id and using StationRecord's columns, under a
 * collection pattern and a single-row pattern on the shared matcher. The query-builder hook limits
 * queries to the application's current volan_id, and buildSearchSelection builds a where-text for
 * text searches.
 */
package com.melvaro.menetrend.core.sql.station;

import app.main.MainApplication;
import app.provider.BaseContentProvider;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteQueryBuilder;

import station.StationRecord;
import station.StationTable;

/**
 * Content provider for the stops.
 */
public class StationProvider extends BaseContentProvider implements StationTable {

    static {
        uriMatcher.addURI(AUTHORITY, "station", 1);
        uriMatcher.addURI(AUTHORITY, "station/#", 2);
    }

    @SuppressLint("DefaultLocale")
    public static String  buildSearchSelection(String searchText){
        // quotes are doubled so the text stays inside the SQL literals
        String escaped = searchText == null ? null : searchText.replace("'", "''");
        // Each %% becomes a literal percent sign, so the text "ab" yields nev LIKE '%ab%' and
        // megnevezes LIKE '%ab%', a substring match on either column.
        String where=String.format("volan_id=%s and nev  LIKE '%%%s%%' or megnevezes LIKE '%%%s%%'", MainApplication.getVolanId(),escaped,escaped);
        return where;
    }

    @Override
    protected String[] getAllColumns() {
        return StationRecord.COLUMNS;
    }


    @Override
    protected String getKeyColumn() {
        return "_id";
    }

    @Override
    protected String getTableName() {
        return "v_megallok";
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    protected boolean hasWhereClause(SQLiteQueryBuilder queryBuilder) {
        // The two appends join into one term, volan_id=<current id>, in the builder's where
        // clause.
        queryBuilder.appendWhere("volan_id=");
        queryBuilder.appendWhere(MainApplication.getVolanId().toString());
        return true;
    }


}
