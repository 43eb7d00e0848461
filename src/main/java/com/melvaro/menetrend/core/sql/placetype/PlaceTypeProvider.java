/*
 * Exposes place types from the v_hely_tipusok view through the base provider under placetype
 * paths, code 1 for the collection and code 2 for one numeric id, projecting PlaceType.PROJECTION.
 */
package com.melvaro.menetrend.core.sql.placetype;

import app.provider.BaseContentProvider;

import placetype.PlaceType;
import placetype.PlaceTypeContract;

public class PlaceTypeProvider extends BaseContentProvider implements PlaceTypeContract {

	static {
		uriMatcher.addURI(AUTHORITY, "placetype", 1);
		uriMatcher.addURI(AUTHORITY, "placetype/#", 2);
	}

	@Override
	protected String getTableName() {
		return "v_hely_tipusok";
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}

	@Override
	protected String[] getAllColumns() {
		return PlaceType.PROJECTION;
	}

	@Override
	public boolean onCreate() {
		return false;
	}
}
