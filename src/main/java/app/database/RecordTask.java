/*
 * Base AsyncTask for table operations: subclasses compute a Boolean in doInBackground, and
 * onPostExecute passes it on the main thread to the callback, which must not be null.
 */
package app.database;

import android.os.AsyncTask;

public abstract class RecordTask
<O extends RecordTask.ResultCallback,
	T extends NamedRecord,
		PA,PR> extends AsyncTask<PA,PR, Boolean>
{
	protected O callback;
	protected RecordTable<T> dao;
	public interface ResultCallback
	{
		public void onResult(Boolean result);
	}

	public RecordTask(O callback, RecordTable<T> dao)
	{
		this.callback = callback;
		this.dao = dao;
	}

	@Override
	protected void onPostExecute(Boolean executeResult){
		callback.onResult(executeResult);
	}
}
