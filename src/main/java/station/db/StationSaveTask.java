/*
 * Background task that hands its station, name and number to StationDao.insertOrReplace. Its
 * Boolean result is false when an existing match was removed, and otherwise the outcome of
 * inserting the station.
 */
package station.db;

import app.database.InsertTask;
import app.database.RecordTask;
import app.main.MainApplication;

public class StationSaveTask<O extends RecordTask.ResultCallback> extends InsertTask<O, Station> {

    private Integer stationNumber;

    public StationSaveTask(O resultCallback, Station station, String name, Integer stationNumber) {
        super(resultCallback, null, station, name);
        this.stationNumber = stationNumber;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return MainApplication.getStationDao().insertOrReplace(this.record, this.name, this.stationNumber);
    }
}
