/*
 * Binds RecordTable to FavouritePlace rows. The database and the backup path go straight to the
 * superclass.
 */
package favouriteplace;

import android.database.sqlite.SQLiteDatabase;

import app.database.RecordTable;

/**
 * Table access for FavouritePlace rows. Its projection is FavouritePlace.COLUMNS.
 */
public class FavouritePlaceDao extends RecordTable<FavouritePlace> {
    public FavouritePlaceDao(SQLiteDatabase database, String backupPath) {
        super(database, backupPath);
    }

    @Override
    protected String[] getColumns() {
        return FavouritePlace.COLUMNS;
    }
}
