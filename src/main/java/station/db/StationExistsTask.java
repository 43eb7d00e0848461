/*
 * Background task that only checks, through StationDao.exists, whether a station with the given
 * name and number is stored, and returns that result; it deletes nothing itself.
 */
package station.db;

import app.database.DeleteTask;
import app.database.RecordTask;
import app.main.MainApplication;

public class StationExistsTask<O extends RecordTask.ResultCallback> extends DeleteTask<O, Station> {

    private Integer stationNumber;

    public StationExistsTask(O resultCallback, String name, Integer stationNumber) {
        super(resultCallback, null, name);
        this.stationNumber = stationNumber;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return MainApplication.getStationDao().exists(name, this.stationNumber);
    }
}
