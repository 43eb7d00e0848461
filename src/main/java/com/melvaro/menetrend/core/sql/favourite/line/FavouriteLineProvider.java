/*
 * Content provider for favourite lines. It only tells BaseContentProvider which data to use: the
 * line table, keyed by _id, with the FavouriteLine.COLUMNS column set.
 */
package com.melvaro.menetrend.core.sql.favourite.line;

import favourite.FavouriteLine;

import app.provider.BaseContentProvider;

public class FavouriteLineProvider extends BaseContentProvider {

	private static final String TAG = FavouriteLineProvider.class.getName();
	
	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	protected String[] getAllColumns() {
		return FavouriteLine.COLUMNS;
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}

	@Override
	protected String getTableName() {
		return "line";
	}

}
