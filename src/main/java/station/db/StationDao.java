/*
 * Stores Station records in a table and answers whether a given name and number pair is present.
 * insertOrReplace returns false when it removed a stored match; otherwise it returns the result of
 * inserting the station. The existence check and the delete both run against
 * MainApplication.getOfflineDatabase(). Both swallow exceptions, logging them and returning false
 * or 0.
 */
package station.db;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.database.RecordTable;
import app.main.MainApplication;

public class StationDao extends RecordTable<Station> {

    private static final String TAG = StationDao.class.getName();

    public StationDao(SQLiteDatabase database, String dbTable) {
        super(database, dbTable);
    }

    @Override
    protected String[] getColumns() {
        return Station.COLUMNS;
    }

    // Removes the station if it is already stored, otherwise inserts it.
    public boolean insertOrReplace(Station station, String name, Integer stationNumber) {
        if (this.exists(name, stationNumber)) {
            deleteStation(name, stationNumber);
            return false;
        }
        return insertRecord(station);
    }

    @SuppressLint({"DefaultLocale"})
    public boolean exists(String name, Integer stationNumber) {
        try {
            // The name is bound as a query argument and the number is formatted into the SQL. For
            // a table named stations and number 12, this gives select count(*) from stations where
            // name=? and number=12;.
            String sql = String.format("select count(*) from %s where %s=? and %s=%d;", table, "name", "number", stationNumber);
            Cursor cursor = MainApplication.getOfflineDatabase().rawQuery(sql, new String[]{String.valueOf(name)}, null);
            try {
                if (cursor.moveToFirst()) {
                    boolean found = cursor.getInt(0) > 0;
                    cursor.close();
                    return found;
                }
                cursor.close();
                return false;
            } catch (Throwable e) {
                // Closes the cursor on any failure before rethrowing, so the outer handler logs it
                // and reports the station as absent.
                if (cursor != null) {
                    cursor.close();
                }
                throw e;
            }
        } catch (Exception e) {
            Log.e(TAG, String.format("isExists error:%s", e));
            return false;
        }
    }

    @SuppressLint({"DefaultLocale"})
    public int deleteStation(String name, Integer stationNumber) {
        try {
            // Builds a where clause of the same form as in exists, binding the name; the method
            // returns the deleted row count.
            String sql = String.format("%s=? and %s=%d", "name", "number", stationNumber);
            return MainApplication.getOfflineDatabase().delete(table, sql, new String[]{String.valueOf(name)});
        } catch (Exception e) {
            Log.e(TAG, String.format("delete error:%s", e));
            return 0;
        }
    }
}
