/*
 * Exposes route coordinate rows from the v_nyomvonal_koordinatak view through the base provider
 * under linecoordinate paths, and builds the selection that picks one route's points for the
 * current volan_id.
 */
package com.melvaro.menetrend.core.sql.linecoordinate;

import app.provider.BaseContentProvider;

import maps.linedb.LineCoordinate;
import maps.linedb.LineCoordinateContract;

import app.main.MainApplication;

public class LineCoordinateProvider extends BaseContentProvider implements LineCoordinateContract {
	
	private static final String LOG_TAG = LineCoordinateProvider.class.getName();
	
	
	static {
		uriMatcher.addURI(AUTHORITY, "linecoordinate", 1);
		uriMatcher.addURI(AUTHORITY, "linecoordinate/#", 2);
	}

	@Override
	protected String getTableName() {
		return "v_nyomvonal_koordinatak";
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}

	@Override
	protected String[] getAllColumns() {
	 	return LineCoordinate.COLUMNS;
	}

	@Override
	public boolean onCreate() {
		// Nincs implementálva
		return false;
	}

	/**
	 * For route 7 and volan id 3 this returns "id_nyomvonal=7 and volan_id=3"; a null routeId is
	 * written as the text null.
	 */
	public static String buildSelection(Integer routeId) {
		return String.format("id_nyomvonal=%s and volan_id=%s", routeId, MainApplication.getVolanId());
	}

}
