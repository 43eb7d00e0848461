/*
 * Serves the platform rows of the v_kocsiallasok view, keyed by _id with StationItem's columns,
 * and adds static helpers that query this provider through a ContentResolver. The three lookup
 * helpers turn cursor rows into StationItem objects, close the cursor in a finally block and log
 * failures instead of throwing, so callers get null or an empty list rather than an exception.
 */
package com.melvaro.menetrend.core.sql.stationitem;

import app.main.MainApplication;
import app.provider.BaseContentProvider;
import app.station.StationContract;
import app.station.StationItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Content provider for the station items (platforms of the stops).
 *
 */
@SuppressLint("DefaultLocale")
public class StationItemProvider extends BaseContentProvider implements StationContract {

	static {
	    uriMatcher.addURI(AUTHORITY, "stationitem", 1);
	    uriMatcher.addURI(AUTHORITY, "stationitem/#", 2);
	  }
	 
	  @Override
	  public boolean onCreate() {
	    return false;
	  }
	 	
		private static final String TAG = StationItemProvider.class.getName();
	 
		public final static String buildFoldhelySelection(Integer foldhelyId) {
		    // For volan id 5 and foldhely id 12 this yields "volan_id=5 and id_foldhely=12".
		    String where=String.format("volan_id=%d and id_foldhely=%d", MainApplication.getVolanId(),foldhelyId);	
		    return where;
		
		}
	  
		@Override
		protected String getTableName() {
	    	return "v_kocsiallasok";
		}

		@Override
		protected String[] getAllColumns() {
			return StationItem.COLUMNS;
		}

		@Override
		protected String getKeyColumn() {
			return "_id";
		}

		public static  StationItem getStationItemById(Context ctx,Integer id) {
			// The id is appended as one more path segment of CONTENT_URI, so the query asks the
			// provider for that single row.
			Uri route_uri=Uri.parse(CONTENT_URI+"/"+ id.toString());
 
			Cursor cursor=ctx.getContentResolver().query(route_uri,StationItem.COLUMNS, null, null, null);
			StationItem item=null;
			try {
				// Only the first row is read; with no rows the result stays null. Any throwable,
				// including one from a null cursor, is logged and also gives null, and the finally
				// block still closes a non-null cursor.
				if (cursor.moveToFirst())
					item=new StationItem(cursor);
			} catch (Throwable t) {
				// DB error
				Log.e(TAG, String.format("getStationItemById error:%s", t));
				return null;
			} finally { 
				if (cursor!=null) cursor.close();
							
			}
				return item; 
		}

	public static  List<StationItem> loadByStopNameAndCarNumber(Context ctx, String stopName, Integer carNumber) {


		// quotes are doubled so the name stays inside the SQL literal
		String where = String.format("%s='%s' and %s='%02d'", "foldhely_nev", stopName.trim().replace("'", "''"),"kocsiallas_szam",carNumber);

		Cursor cursor=ctx.getContentResolver().query(CONTENT_URI, StationItem.COLUMNS,  where, null, null);

		List<StationItem> stopList ;
		try {
			// The list is sized to the row count, then each row becomes one StationItem in cursor
			// order; an Exception here, including one from a null cursor, gives an empty list,
			// never null.
			stopList = new ArrayList<StationItem>(cursor.getCount());
			if (cursor.moveToFirst()) {
				do {
					StationItem stationElem = new StationItem(cursor);
					stopList.add(stationElem);
				} while (cursor.moveToNext());
			}
			return stopList;
		} catch (Exception t) {
			// SQL error
			Log.e(TAG, String.format("loadByStopNameAndCarNumber error:%s", t));
			return new ArrayList<StationItem>();
		} finally {
			if (cursor!=null) cursor.close();
		}
	}

	public static List<StationItem> loadByStopId(Context ctx, Integer stationId) {
			// For stationId 42 this gives id_foldhely=42; rows are then read the same way as in
			// loadByStopNameAndCarNumber.
			String where = String.format("%s=%d",  "id_foldhely", stationId);

			Cursor cursor=ctx.getContentResolver().query(CONTENT_URI, StationItem.COLUMNS,  where, null, null);

			List<StationItem> stopList ;
			try {
				stopList = new ArrayList<StationItem>(cursor.getCount());
				if (cursor.moveToFirst()) {
					do {
						StationItem stationElem = new StationItem(cursor);
						stopList.add(stationElem);
					} while (cursor.moveToNext());
				}
				return stopList;
			} catch (Exception t) {
				// SQL error
				Log.e(TAG, String.format("loadByStopId error:%s", t));
				return new ArrayList<StationItem>();
			} finally {
				if (cursor!=null) cursor.close();
			}
		
		
	}

}
