/*
 * Exposes line routes from the v_vonal_nyomvonal view through the base provider under route paths,
 * code 1 for the collection and code 2 for one numeric id.
 */
package com.melvaro.menetrend.core.sql.route;

import app.provider.BaseContentProvider;

import route.Route;
import route.RouteContract;

public class RouteProvider extends BaseContentProvider implements RouteContract {
	
	static {
		uriMatcher.addURI(AUTHORITY, "route", 1);
		uriMatcher.addURI(AUTHORITY, "route/#", 2);
	}

	@Override
	protected String getTableName() {
		return "v_vonal_nyomvonal";
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}

	@Override
	protected String[] getAllColumns() {
	 	return Route.COLUMNS;
	}

	@Override
	public boolean onCreate() {
		return false;
	}
}
