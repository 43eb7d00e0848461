/*
 * Exposes POI types from the v_poi_tipusok view through the base provider under poitype paths,
 * code 1 for the collection and code 2 for one numeric id.
 */
package com.melvaro.menetrend.core.sql.poitype;

import app.provider.BaseContentProvider;

import app.poi.PoiContract;
import app.poi.PoiType;

public class PoiTypeProvider extends BaseContentProvider implements PoiContract {

	static {
		uriMatcher.addURI(AUTHORITY, "poitype", 1);
		uriMatcher.addURI(AUTHORITY, "poitype/#", 2);
	}

	@Override
	protected String getTableName() {
		return "v_poi_tipusok";
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}

	@Override
	protected String[] getAllColumns() {
		return PoiType.PROJECTION;
	}

	@Override
	public boolean onCreate() {
		return false;
	}
}
