/*
 * Lists the stops of one run in stop order. loadStations builds a selection from the current
 * volan_id and the run's id, queries contentUri through the app's ContentResolver sorted
 * numerically by sorrend, and turns each cursor row into a RunStop. The overrides give
 * BaseContentProvider the v_jarat_megallok table, the RunStop projection and the _id key. The
 * static block registers the torsalia paths on the shared matcher.
 */
package com.melvaro.menetrend.core.sql.runstop;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.main.MainApplication;

import app.model.Run;

import app.provider.BaseContentProvider;

import runstop.RunStop;
import runstop.RunStopContract;

import java.util.ArrayList;
import java.util.List;

public class RunStopProvider extends BaseContentProvider implements RunStopContract {

	static {
		// Uses the same shared static matcher and codes 1 and 2 as the other providers.
		uriMatcher.addURI( authority, "torsalia", 1 );
		uriMatcher.addURI( authority, "torsalia/#", 2 );
	}
		
	private static final String TAG = RunStopProvider.class.getName();
	
	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	protected String[] getAllColumns() {
		return RunStop.PROJECTION;
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}

	@Override
	protected String getTableName() {
		return "v_jarat_megallok";
	}

	@SuppressLint("DefaultLocale")
	public static String buildSelection(Integer runId) {
		// Volan id 3 and run 42 give "volan_id=3 and jarat_id=42". A null runId is written as
		// null.
		return String.format( "volan_id=%d and jarat_id=%d", MainApplication.getVolanId(), runId );
	}
	

	/**
	 * A null run throws before the query, since buildSelection runs outside the try. Otherwise
	 * the result is never null.
	 */
	public static List<RunStop> loadStations( Context context, Run run) {

        final String selection = buildSelection( run.getId() );
        // Adding 0 makes SQLite compare sorrend as a number, so 10 sorts after 9 even when stored
        // as text.
        final String sortOrder = "0+sorrend";
        
        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor  cursor  = contentResolver.query(contentUri, RunStop.PROJECTION, selection,
                                                      null, sortOrder );

        try {

            // The list is presized to the row count, so adding rows never reallocates it.
            final List<RunStop> result = new ArrayList<>(
                   cursor.getCount() );

            // An empty cursor yields an empty list.
            if( cursor.moveToFirst() ) {

                do {

                    // Each RunStop is built while the cursor sits on one row, before moveToNext
                    // advances it.
                    result.add( new RunStop( cursor ) );

                } while( cursor.moveToNext() );
            }

            return result;

        } catch ( Exception e ) {
            // A null cursor or a read error is logged and gives an empty list.
            Log.e( TAG, String.format("loadStations error:%s", e) );
        } finally {
            // The finally block closes the cursor on both the return path and the catch path. The
            // null check covers a query that handed back no cursor.
            if ( cursor != null )
                cursor.close();
        }

        // Reached only after the catch block has logged an error.
        return new ArrayList<>();
    }


	
}
