package com.melvaro.menetrend.core.sql.zalsatra;

import app.zalsatra.ZalsaTraContract;
import app.zalsatra.ZalsaTraItem;

import app.provider.BaseContentProvider;

/**
 * Exposes v_menetido with ZalsaTraItem.COLUMNS, keyed by _id.
 */
public class ZalsaTraProvider extends BaseContentProvider implements ZalsaTraContract {
	
	private static final String TAG = ZalsaTraProvider.class.getName();
	
	static {
		// Shares the static matcher and codes 1 and 2 with the other providers.
		BaseContentProvider.uriMatcher.addURI( AUTHORITY, "zalsatra", 1 );
		BaseContentProvider.uriMatcher.addURI( AUTHORITY, "zalsatra/#", 2 );
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	protected String[] getAllColumns() {
		return ZalsaTraItem.COLUMNS;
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
