/*
 * Serves run rows through BaseContentProvider, limited to the current volan_id, and offers static
 * helpers for finding runs. A static block adds this provider's URI paths to the shared matcher
 * when the class loads. buildSelection builds a where clause from a line name, a date and a
 * direction. findRun queries RunContract.CONTENT_URI for one run by id and date.
 */
package com.melvaro.menetrend.core.sql.run;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import app.main.MainApplication;

import app.model.Run;
import app.model.RunContract;

import app.provider.BaseContentProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves v_jaratok rows for the current volan_id and offers selection helpers.
 */
public class RunProvider extends BaseContentProvider implements RunContract {
	

	private static final String TAG = RunProvider.class.getName();
	
	static {
		// The matcher is static and shared. Other providers register codes 1 and 2 too, so a code
		// alone does not identify the provider. These paths exist only once this class is
		// initialized.
		BaseContentProvider.uriMatcher.addURI( AUTHORITY, "duct", 1 );
		BaseContentProvider.uriMatcher.addURI( AUTHORITY, "duct/#", 2 );
	}
    
	/**
	 * Formats the datum text in findRun with the yyyy-MM-dd pattern. buildSelection uses
	 * Run.DATE_FORMAT instead.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	protected String[] getAllColumns() {
		return Run.COLUMNS;
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}

	@Override
	protected String getTableName() {
		return " v_jaratok";
	}	
	
	@Override
	protected boolean hasWhereClause(SQLiteQueryBuilder queryBuilder) {
		
		// Every query through this provider is limited to the current volan_id.
		queryBuilder.appendWhere( "volan_id=" + MainApplication.getVolanId() );
		return true;
	}
	
	public static String buildSelection(String lineName, Date date, String direction) {
		
		// A null name or direction is written as the text null inside the quotes. An input of A'B
		// becomes 'A''B'.
		return String.format("vonal_nev='%s' and datum='%s' and irany='%s'", escape(lineName),
				Run.DATE_FORMAT.format(date), escape(direction));
	}

	// Doubles single quotes so a value cannot end the SQL string literal.
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	@SuppressLint("DefaultLocale")
	public static Run findRun(Context context, Integer id, Date date) {

		// Only the id and the formatted date go into the text. A null id is written as null.
		final String selection = String.format("%s=%d and %s='%s'", "_id",
				id, "datum", DATE_FORMAT.format(date));

		final ContentResolver contentResolver = context.getContentResolver();
		// The query goes through the content resolver, so it reaches whichever provider owns
		// RunContract's authority.
		final Cursor cursor = contentResolver.query(RunContract.CONTENT_URI,
				Run.COLUMNS, selection, null, null);

		try {
			// Only the first row is used. A null cursor or a read error is logged and yields null.
			return cursor.moveToFirst() ? new Run(cursor) : null;
		} catch (Exception e) {
			Log.e(TAG, String.format("findRun error:%s", e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Reached only when reading the cursor threw an exception.
		return null;
	}
	

}
