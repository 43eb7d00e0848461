/*
 * Base for content providers over one table of the application database. query matches the URI
 * with the shared uriMatcher. Code 1 reads the whole table, code 2 limits the key column to the
 * URI's last path segment, and any other code goes to queryCustomUri. In this base, insert, update
 * and delete do nothing and return null or 0. Subclasses supply the table, columns and key column
 * and may add WHERE parts through prepareBuilder and hasWhereClause.
 */
package app.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import app.main.MainApplication;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

abstract public class BaseContentProvider extends ContentProvider {
	private static final String TAG = BaseContentProvider.class.getName();
	/**
	 * Static, so all subclasses share one matcher; the codes registered on it decide which branch
	 * of query runs.
	 */
	protected static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	private SQLiteDatabase database = null;
	/**
	 * Fetched on first use and then cached. If the application returns null, the next call tries
	 * again.
	 */
	protected SQLiteDatabase getDatabase() {
		if (database == null)
			database = MainApplication.getDatabase();
		return database;
	}


	protected abstract String getTableName();

	protected abstract String[] getAllColumns();

	protected abstract String getKeyColumn();

	/**
	 * Every requested name must appear in getAllColumns, else IllegalArgumentException. An empty
	 * array passes, and repeated names do no harm because both sides become sets.
	 */
	protected void checkProjection(String[] projection) {
		if (projection == null)
			return;
		HashSet<String> requestedColumns = new HashSet<String>(
				Arrays.asList(projection));
		HashSet<String> availableColumns = new HashSet<String>(
				Arrays.asList(getAllColumns()));
		// Check if all columns which are requested are available
		if (!availableColumns.containsAll(requestedColumns)) {
			throw new IllegalArgumentException("Unknown columns in projection");
		}
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
	@Override
	public String getType(Uri uri) {
		return null;
	}
	protected void prepareBuilder(SQLiteQueryBuilder builder) {}
	/**
	 * Tells query whether the builder already has a WHERE part, so code 2 prepends " and ". It is
	 * asked before prepareBuilder runs.
	 */
	protected boolean hasWhereClause(SQLiteQueryBuilder builder) {
		return false;
	}
	/**
	 * Handles every unmatched code, including NO_MATCH. An override that returns null falls
	 * through to the normal builder query.
	 */
	protected Cursor queryCustomUri(int uriCode,
			SQLiteQueryBuilder queryBuilder, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		throw new IllegalArgumentException("Unknown URI");
	}
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Using SQLiteQueryBuilder instead of query() method
		Cursor cursor = null;
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// Nulls are replaced with empty values before validation and the builder call.
		if(projection == null)
			projection = new String[] {};
		if(selection == null)
			selection = "";
		if(selectionArgs == null)
			selectionArgs = new String[]{};
		if(sortOrder == null)
			sortOrder = "";

		checkProjection(projection);

		queryBuilder.setTables(getTableName());
		boolean hasWhereClause = hasWhereClause(queryBuilder);
		int uriType = uriMatcher.match(uri);
		switch (uriType) {
		case 1:
			break;
		case 2:
			if(hasWhereClause) queryBuilder.appendWhere(" and ");
			queryBuilder.appendWhere(getKeyColumn() + "=");
			// The segment is quoted as an SQL string literal, so a URI ending in /7 adds key
			// column='7'.
			queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
			break;
		default:
			cursor = queryCustomUri(uriType, queryBuilder, projection, selection,
					selectionArgs, sortOrder);
		}
		// Reached for codes 1 and 2 and for custom codes whose handler returned null. A null
		// database leaves the cursor null.
		if(cursor == null) {
			prepareBuilder(queryBuilder);
			SQLiteDatabase db = this.getDatabase();
			if(db != null)
				cursor = queryBuilder.query(db, projection,
						selection, selectionArgs, null, null, sortOrder);
		}
		// make sure that potential listeners are getting notified
		Context context = this.getContext();
		// Registers the request URI so that change notifications on it reach this cursor's
		// observers; a context is required here.
		if(cursor != null)
			cursor.setNotificationUri(Objects.requireNonNull(context).getContentResolver(),
				uri);
		return cursor;
	}
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
