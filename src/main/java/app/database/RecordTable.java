/*
 * Base for per-table access to NamedRecord rows by id or by name. Statements run through
 * MainApplication.getOfflineDatabase(), and errors are logged and turned into 0, false or null
 * results instead of being thrown. saveRecord chains existsByName, deleteByName and insertRecord
 * into a toggle, and subclasses supply the columns for queryRecords.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.main.MainApplication;

@SuppressLint("DefaultLocale")
public abstract class RecordTable<T extends NamedRecord>
{
	private static final String TAG = "RecordTable";
	protected SQLiteDatabase database;
	protected String table;

	public RecordTable(SQLiteDatabase database,String table)
	{
		this.database = database;
		this.table = table;
	}
	public int deleteRecord(T record) {
		try
		{
			// The id is formatted into the WHERE clause; the result is the number of rows deleted.
			String where = String.format("_id=%d", record.getId());
			return MainApplication.getOfflineDatabase().delete(this.table, where, null);
		}
		catch (Exception e)
		{
			Log.e(TAG, String.format("delete error:%s", e));
			return 0;
		}
	}

	public int deleteByName(String name){
		try{
			String where = String.format("%s=?",NamedRecord.DB_NAME);
			return MainApplication.getOfflineDatabase().delete(this.table,where, new String[]{name});
		}
		catch (java.lang.Exception e)
		{
			Log.e(TAG, String.format("delete error:%s",e));
			return 0;
		}
	}
	abstract protected String[] getColumns();

	public boolean insertRecord(T record) {
		try
		{
			SQLiteDatabase db = MainApplication.getOfflineDatabase();
			ContentValues values = record.toContentValues(null);
			// insert returns -1 on failure, so any other row id counts as success.
			return !(db.insert(table, null,values) == -1);
		}
		catch (java.lang.Exception e)
		{
			Log.e(TAG, String.format("insertLine error:%s",e));
			return false;
		}
	}
	@SuppressLint("DefaultLocale")
	public boolean existsByName(String name) {
		try{
			String sql = String.format("select count(*) from %s where %s=?;",
					this.table,NamedRecord.DB_NAME);
			Cursor cursor = MainApplication.getOfflineDatabase().rawQuery(sql, new String[]{name}, null);
			try{
				// count(*) yields exactly one row, and the name exists when that count is above
				// zero.
				if (cursor.moveToFirst()){
					return cursor.getInt(0) > 0;
				}
				return false;
			}
			finally{
				if (cursor != null){
					cursor.close();
				}
			}
		}
		catch (java.lang.Exception e){
			Log.e(TAG, String.format("isExists error:%s",e));
			return false;
		}
	}

	public Cursor queryRecords(String filter, String[] params,String orderBy)
	{
		try{
			Log.d(TAG, String.format("selection:%s, args:%s",filter==null?"null":filter, params==null?"null":params[0]));
			// A null filter, params or orderBy means no WHERE clause, no arguments or the default
			// order; the caller must close the returned cursor.
			return MainApplication.getOfflineDatabase().query(this.table,
					getColumns(),filter,params, null, null, orderBy);
		}
		catch (java.lang.Exception e){
			Log.e(TAG, String.format("listall error:%s",e));
			return null;
		}
	}

	// Toggles the record: an existing one with that name is removed, otherwise it is inserted
	public boolean saveRecord(T record, String name) {
		if (existsByName(name)) {
			deleteByName(name);
			return false;
		}
		else{
			// Example: with no row of that name, the record is inserted and true is returned;
			// calling again with that name deletes it and returns false.
			return insertRecord(record);
		}
	}

}
