/*
 * Content provider for favourite navigation plans. It only tells BaseContentProvider which data to
 * use: the navplan table, keyed by _id, with the NavPlan.COLUMNS column set.
 */
package com.melvaro.menetrend.core.sql.favourite.navplan;

import app.navplan.data.NavPlan;

import app.provider.BaseContentProvider;

public class FavouriteNavPlanProvider extends BaseContentProvider {
	
	private static final String TAG = FavouriteNavPlanProvider.class.getName();
	
	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	protected String[] getAllColumns() {
		return NavPlan.COLUMNS;
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}

	@Override
	protected String getTableName() {
		return "navplan";
	}

	
}
