/*
 * Part of the transit-server stand-in (TransitServer): the answers to the live-data tasks of the
 * departures screens (SmartRefreshTask, LateInfoTask, LineVehicleTask, RouteIdsTask).
 */
package stubs.transit;

import android.content.Context;
import android.database.Cursor;

import app.main.MainApplication;
import app.main.VehicleType;
import app.model.Run;
import app.model.RunContract;
import app.smart.RequestTask;
import app.smart.SmartRefreshTask;
import app.station.StationItem;
import app.transit.SmartInfoLocal;
import runstop.RunStop;

import com.melvaro.menetrend.core.sql.run.RunProvider;
import com.melvaro.menetrend.core.sql.smartinfolocal.SmartInfoLocalProvider;
import com.melvaro.menetrend.core.sql.stationitem.StationItemProvider;
import com.melvaro.menetrend.core.sql.runstop.RunStopProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the transit-server stand-in ({@link TransitServer}): the live-data answers of the
 * departures screens, worked out from the seeded timetable the app reads (its providers), with no
 * delays since a timetable has none. Request and answer keys are the ones the app's tasks use;
 * those the app keeps hidden are read from the same hidden setting, never spelled out. A request
 * is recognised by what it carries: a known platform (SmartRefreshTask), a run of today
 * (LateInfoTask), a line and direction (LineVehicleTask), the "1" of RouteIdsTask.
 */
class DepartureAnswers implements TransitServer.Answer {

    /** The time pattern SmartRefreshTask.Item parses; hidden there, so kept hidden here. */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("");

    private static String hidden() {
        return System.getProperties().getProperty("");
    }

    @Override
    public String answer(Context context, Map<String, String> params) throws Exception {
        Integer platformId = toInt(params.get(RequestTask.getUserId()));
        if (platformId != null && StationItemProvider.getStationItemById(context, platformId) != null) {
            return departures(context, platformId);
        }
        Integer runId = toInt(params.get(RequestTask.getAppId()));
        Run run = runId == null ? null : RunProvider.findRun(context, runId, new Date());
        if (run != null) {
            return lateInfo(context, run);
        }
        String direction = params.get(hidden());
        if (params.containsKey(RequestTask.getKbinf()) && direction != null && direction.matches("[OVR]")) {
            return vehicles(context, params.get(RequestTask.getKbinf()), direction);
        }
        if ("1".equals(params.get(RequestTask.getDeviceKey()))) {
            // the seeded timetable cancels no run
            return new JSONObject().put(hidden(), new JSONArray()).toString();
        }
        return null;
    }

    /** SmartRefreshTask: the platform's coming departures of today. */
    private static String departures(Context context, int platformId) throws Exception {
        JSONArray items = new JSONArray();
        Date now = new Date();
        try (Cursor cursor = SmartInfoLocalProvider.queryLocalInfo(context, platformId,
                MainApplication.getVolanId(), now)) {
            while (cursor.moveToNext()) {
                SmartInfoLocal departure = new SmartInfoLocal(cursor);
                items.put(new JSONObject()
                        .put(SmartRefreshTask.KEY_NAME, departure.getTitle())
                        .put(SmartRefreshTask.KEY_SEQ, items.length())
                        .put(SmartRefreshTask.KEY_DIRECTION, departure.getName())
                        .put(SmartRefreshTask.KEY_TIME, TIME_FORMAT.format(departure.getTimestamp()))
                        .put(SmartRefreshTask.KEY_ACTIVE, 0)
                        .put(SmartRefreshTask.KEY_INTERVAL, departure.getGroupKey())
                        .put(SmartRefreshTask.KEY_COUNT, 0)
                        .put(SmartRefreshTask.KEY_STEP, 0)
                        .put(SmartRefreshTask.KEY_ENABLED, 1)
                        .put(SmartRefreshTask.KEY_CODE, String.valueOf(departure.getGroupKey()))
                        .put(SmartRefreshTask.KEY_PRIORITY, departure.getSourceId())
                        .put(SmartRefreshTask.KEY_VEHICLE, VehicleType.toId(departure.getInfo())));
            }
        }
        return new JSONObject().put(SmartRefreshTask.KEY_ARRAY, items).toString();
    }

    /** LateInfoTask: where the run is now, by its timetable. */
    private static String lateInfo(Context context, Run run) throws Exception {
        JSONArray array = new JSONArray();
        List<RunStop> stops = RunStopProvider.loadStations(context, run);
        int at = currentStop(run, stops);
        if (at >= 0) {
            RunStop stop = stops.get(at);
            array.put(new JSONObject()
                    .put(hidden(), run.getId())                // run id
                    .put(hidden(), run.getLineName())          // line name
                    .put(hidden(), stop.getLatitude())
                    .put(hidden(), stop.getLongitude())
                    .put(hidden(), stop.getStationId())         // platform it is at
                    .put(hidden(), 8)                           // in service
                    .put(hidden(), at)                          // stop index
                    .put(hidden(), stop.getOrder())
                    .put(hidden(), 0));                         // delay minutes
        }
        return new JSONObject().put(hidden(), array).toString();
    }

    /** LineVehicleTask: the runs of the line and direction on the way now. */
    private static String vehicles(Context context, String line, String direction) throws Exception {
        JSONArray array = new JSONArray();
        try (Cursor cursor = context.getContentResolver().query(RunContract.CONTENT_URI, Run.COLUMNS,
                RunProvider.buildSelection(line, new Date(), direction), null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Run run = new Run(cursor);
                List<RunStop> stops = RunStopProvider.loadStations(context, run);
                int at = currentStop(run, stops);
                if (at < 0) {
                    continue;
                }
                RunStop stop = stops.get(at);
                RunStop next = stops.get(Math.min(at + 1, stops.size() - 1));
                int heading = bearing(stop, next);
                array.put(new JSONObject()
                        .put(System.getProperty("abrdi"), run.getId())
                        .put(System.getProperty("abrli"), run.getLineId())
                        .put(System.getProperty("abrla"), stop.getLatitude())
                        .put(System.getProperty("abrlo"), stop.getLongitude())
                        .put(System.getProperty("abrsi"), stop.getStationId())
                        .put(System.getProperty("abrisol"), 1)
                        .put(System.getProperty("abrvt"), VehicleType.toId(run.getVehicleType()))
                        .put(System.getProperty("abra"), heading)
                        .put(hidden(), heading));
            }
        }
        return new JSONObject().put(System.getProperty("br_biol"), array).toString();
    }

    /** Index of the last stop the run has reached by now, -1 before its start or after its end. */
    private static int currentStop(Run run, List<RunStop> stops) {
        Calendar time = Calendar.getInstance();
        Date now = time.getTime();
        time.set(Calendar.HOUR_OF_DAY, run.getStartHour());
        time.set(Calendar.MINUTE, run.getStartMinute());
        int at = -1;
        for (int i = 0; i < stops.size(); i++) {
            time.add(Calendar.MINUTE, stops.get(i).getDuringTime());
            if (time.getTime().after(now)) {
                break;
            }
            at = i;
        }
        return at == stops.size() - 1 ? -1 : at;
    }

    private static int bearing(RunStop from, RunStop to) {
        double dy = to.getLatitude() - from.getLatitude();
        double dx = (to.getLongitude() - from.getLongitude()) * Math.cos(Math.toRadians(from.getLatitude()));
        return (int) ((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360);
    }

    private static Integer toInt(String value) {
        try {
            return value == null ? null : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
