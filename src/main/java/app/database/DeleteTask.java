/*
 * Runs a by-name existence check on the table off the main thread and passes the boolean to the
 * callback.
 */
package app.database;

public class DeleteTask<O extends RecordTask.ResultCallback,
	T extends NamedRecord> extends RecordTask<O, T, Void, Void>
{
	protected String name;

	public DeleteTask(O callback, RecordTable<T> dao,String name)
	{
		super(callback, dao);
		this.name = name;
	}

	@Override
	protected Boolean doInBackground(Void[] params){
		return dao.existsByName(name);
	}

}
