/*
 * Runs the table's saveRecord toggle for one record off the main thread; the callback gets true
 * only when a new row was inserted.
 */
package app.database;

public class InsertTask<O extends RecordTask.ResultCallback,
	T extends NamedRecord> extends RecordTask<O, T, Void, Void>
{
	protected T record;
	protected String name;

	public InsertTask(O callback, RecordTable<T> dao, T record, String name)
	{
		super(callback, dao);
		this.record = record;
		this.name = name;
	}
	
	@Override
	protected Boolean doInBackground(Void[] params){
		return dao.saveRecord(record, name);
	}

}
