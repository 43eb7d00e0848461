/*
 * Binds the generic RecordTable to FavouriteLine for the table named by the caller, so the same
 * class serves any table with those columns.
 */
package app.line;

import android.database.sqlite.SQLiteDatabase;

import app.database.RecordTable;
import favourite.FavouriteLine;

/**
 * Table access for FavouriteLine rows. Its projection is FavouriteLine.COLUMNS.
 */
public class LineDao extends RecordTable<FavouriteLine> {
    public LineDao(SQLiteDatabase database, String table) {
        super(database, table);
    }

    @Override
    protected String[] getColumns() {
        return FavouriteLine.COLUMNS;
    }
}
