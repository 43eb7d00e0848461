package sytevik;

import android.database.sqlite.SQLiteDatabase;

import app.database.RecordTable;

/**
 * Table access for SyteVik rows. Its projection is SyteVik.COLUMNS.
 */
public class SyteVikDao extends RecordTable<SyteVik> {
    public SyteVikDao(SQLiteDatabase database, String backupPath) {
        super(database, backupPath);
    }

    @Override
    protected String[] getColumns() {
        return SyteVik.COLUMNS;
    }
}
