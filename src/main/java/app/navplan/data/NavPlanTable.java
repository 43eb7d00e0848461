/*
 * Stores NavPlan rows, using NavPlan's column list and toggling records by name.
 */
package app.navplan.data;

import android.database.sqlite.SQLiteDatabase;

import app.database.RecordTable;

public class NavPlanTable extends RecordTable<NavPlan>
{

	public NavPlanTable(SQLiteDatabase db, String recordTable)
	{
		super(db, recordTable);
	}

	@Override
	protected String[] getColumns()
	{
		return NavPlan.COLUMNS;
	}

	@Override
	public boolean saveRecord(final NavPlan value, final String name)
	{
		// When the name already exists, the record is deleted and false is returned without
		// inserting, so saving the same name twice removes it.
		if (existsByName(name))
		{
			deleteByName(name);
			return false;
		}

		return insertRecord(value);
	}

}
