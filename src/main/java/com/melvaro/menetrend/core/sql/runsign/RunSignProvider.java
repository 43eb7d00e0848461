/*
 * Provides run-sign rows through BaseContentProvider by supplying the projection and key column
 * and by shaping each SQLiteQueryBuilder before use. Every query is restricted to the current
 * volan_id taken from MainApplication and is made DISTINCT. The static block registers the list
 * path and the single-item path on the shared matcher when the class loads.
 */
package com.melvaro.menetrend.core.sql.runsign;

import android.database.sqlite.SQLiteQueryBuilder;

import app.main.MainApplication;

import app.provider.BaseContentProvider;

import app.ui.list.RunSign;
import app.ui.list.RunSignContract;

public class RunSignProvider extends BaseContentProvider implements RunSignContract {

	private static final String TAG = RunSignProvider.class.getName();
	
	static {
		// Uses the same shared matcher and codes as the other providers.
		BaseContentProvider.uriMatcher.addURI( AUTHORITY, "ductsign", 1 );
		BaseContentProvider.uriMatcher.addURI( AUTHORITY, "ductsign/#", 2 );
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	protected String[] getAllColumns() {
		return RunSign.COLUMNS;
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}

	@Override
	protected String getTableName() {
		return "?";
	}

	@Override
	protected boolean hasWhereClause(SQLiteQueryBuilder queryBuilder) {
		
		// Every query is limited to the current volan_id.
		queryBuilder.appendWhere( "volan_id=" + MainApplication.getVolanId() );
		// Reports that a WHERE term is now present. With volan id 3 the builder holds volan_id=3.
		return true;
	}

	@Override
	protected void prepareBuilder(SQLiteQueryBuilder queryBuilder) {
		// DISTINCT collapses identical rows.
		queryBuilder.setDistinct( true );
	}
	
	
}
