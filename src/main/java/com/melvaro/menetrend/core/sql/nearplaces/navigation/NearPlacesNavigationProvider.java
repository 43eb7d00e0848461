/*
 * Serves navigation place rows from the v_kozeli_helyek_navig view through the base provider, and
 * adds a name search that skips the content resolver and runs raw SQL on MainApplication's
 * database.
 */
package com.melvaro.menetrend.core.sql.nearplaces.navigation;

import app.provider.BaseContentProvider;

import android.content.Context;
import android.database.Cursor;

import navigation.NearPlacesNavigation;
import navigation.NearPlacesNavigationContract;

import app.main.MainApplication;

public class NearPlacesNavigationProvider extends BaseContentProvider implements NearPlacesNavigationContract {
	
	private static final String LOG_TAG = NearPlacesNavigationProvider.class.getName();
	
	static {
		uriMatcher.addURI(AUTHORITY, "nearplacesnavigation", 1);
		uriMatcher.addURI(AUTHORITY, "nearplacesnavigation/#", 2);
	}

	@Override
	protected String getTableName() {
		return "v_kozeli_helyek_navig";
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}

	@Override
	protected String[] getAllColumns() {
		return NearPlacesNavigation.COLUMNS;
	}
	@Override
	public boolean onCreate() {
		return false;
	}
    
    /**
     * Returns places of the current volan_id whose hely_nev contains the search text, quotes
     * doubled, sorted by place type name then place name; a null search is formatted as the text
     * null. The caller owns the returned cursor and must close it.
     */
    public static Cursor queryNavigationPlaces(Context context, String search){
    	
		Integer volanId = MainApplication.getVolanId();
    	String sql = "SELECT _id, hely_nev,hely_tipus_id,poi_tipus_id,hely_tipus_nev,hely_tipus_ikon,volan_id,gps_longitude,gps_latitude,gps_altitude "
                + " FROM v_kozeli_helyek_navig "
                + " WHERE 1 = 1"
                + " AND volan_id = %d "
                + " AND hely_nev like '%%%s%%' "
                + "ORDER BY hely_tipus_nev, hely_nev;";
    	
    	sql = String.format(sql, volanId, search == null ? null : search.replace("'", "''"));
		return MainApplication.getDatabase().rawQuery(sql, null);
    }
}
