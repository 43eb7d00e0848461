/*
 * Serves running-time rows through BaseContentProvider by naming the table, projection and key
 * column in its overrides. The static block adds the zalsatra paths to the shared matcher when the
 * class loads.
 */
package com.melvaro.menetrend.core.sql.runningtime;

import app.runningtime.RunningTimeContract;
import app.runningtime.RunningTimeItem;

import app.provider.BaseContentProvider;

/**
 * Exposes v_menetido with RunningTimeItem.COLUMNS, keyed by _id.
 */
public class RunningTimeProvider extends BaseContentProvider implements RunningTimeContract {
	
	private static final String TAG = RunningTimeProvider.class.getName();
	
	static {
		// Shares the static matcher and codes 1 and 2 with the other providers.
		BaseContentProvider.uriMatcher.addURI( AUTHORITY, "zalsatra", 1 );
		// The # wildcard matches only a numeric segment, so zalsatra/17 maps to code 2.
		BaseContentProvider.uriMatcher.addURI( AUTHORITY, "zalsatra/#", 2 );
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	protected String[] getAllColumns() {
		return RunningTimeItem.COLUMNS;
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}

	@Override
	protected String getTableName() {
		return "v_menetido";
	}


}
