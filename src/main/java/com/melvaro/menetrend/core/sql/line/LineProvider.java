/*
 * Serves bus line rows from the v_vonalak view through the base provider, and offers static
 * helpers that build a search selection and find one line by name. prepareBuilder and
 * hasWhereClause make each builder distinct and append a filter on the volan_id that
 * MainApplication returns at that moment.
 */
package com.melvaro.menetrend.core.sql.line;

import app.provider.BaseContentProvider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import app.main.MainApplication;

import timetable.TimeTable;
import timetable.TimeTableContract;

public class LineProvider extends BaseContentProvider implements TimeTableContract{

	private static final String LOG_TAG = LineProvider.class.getName();

	static {
		// Code 1 is the whole timetable collection; code 2 is timetable/ followed by a numeric id.
		uriMatcher.addURI(AUTHORITY, "timetable", 1);
		uriMatcher.addURI(AUTHORITY, "timetable/#", 2);
	}

	@Override
	protected String getTableName() {
		return "v_vonalak";
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}

	@Override
	protected String[] getAllColumns() {
		return TimeTable.COLUMN_NAMES;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	protected void prepareBuilder(SQLiteQueryBuilder builder) {
		builder.setDistinct(true);
	}
	
	@Override
	protected boolean hasWhereClause(SQLiteQueryBuilder builder) {
		Integer volanId = MainApplication.getVolanId();
		builder.appendWhere("volan_id=" + volanId);
		return true;
	}

	/**
	 * Query "12" with volan id 3 gives "volan_id=3 and vonal_nev  LIKE '%12%' or vonal_leiras LIKE
	 * '%12%'"; each %% in the format yields a literal %.
	 */
	public static String buildSearchSelection(String query) {
		final String format = "volan_id=%s and vonal_nev " + " " + "LIKE '%%%s%%' or vonal_leiras LIKE '%%%s%%'";
        Integer volanId = MainApplication.getVolanId();
		// quotes are doubled so the text stays inside the SQL literal
		String escaped = query == null ? null : query.replace("'", "''");
		return String.format(format, volanId, escaped, escaped);
	}

	/**
	 * Matches vonal_nev exactly with quotes doubled; only the first row becomes a TimeTable, and
	 * null is returned when nothing matches or reading throws.
	 */
	public static TimeTable findLineByName(Context context, String name) {
		final String selection = String.format("%s='%s'", "vonal_nev", name == null ? null : name.replace("'", "''"));
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, TimeTable.COLUMN_NAMES, selection, null, null);
		TimeTable result = null;
		try {
			if (cursor.moveToFirst()) {
				result = new TimeTable(cursor);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, String.format("findLineByName error:%s", e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
