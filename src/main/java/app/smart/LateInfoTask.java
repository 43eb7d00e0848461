/*
 * Requests the position and delay of a single run and turns the JSON reply into a LateInfo that
 * reports them through the StopStatus methods. Creating the task calls execute at once.
 * parseResponse turns the raw text into a JSONObject, and onPostExecute then builds lateInfo from
 * it. getLateInfo stays null until a reply has been processed, and it is null after a JSON error
 * or a run ID mismatch.
 */
package app.smart;

import android.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.main.MainApplication;
import app.route.map.StopStatus;

public class LateInfoTask extends RequestTask<JSONObject> {

	private static final String LOG_TAG = LateInfoTask.class.getName();

	private LateInfo lateInfo;
	private int runId;

	public LateInfoTask(int runId) {
		this.runId = runId;

		ParamBuilder builder = new ParamBuilder();
		// The run ID goes under the key from getAppId, and LateInfo later checks the reply against
		// the same value kept in runId.
		builder.put(getAppId(), runId).put("", MainApplication.getVolanId());

		Map<String, Object>[] params = builder.build();

		this.execute(params);
	}

	@Override
	protected JSONObject parseResponse(String result) throws JSONException {
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			Log.e(LOG_TAG, String.format("convertresult error:%s", e));
			// The error is logged and then rethrown, so the failure still reaches whatever called
			// parseResponse.
			throw e;
		}

	}

	public LateInfo getLateInfo() {
		return lateInfo;
	}

	@Override
	protected void onPostExecute(JSONObject response) {
		// A null response returns before lateInfo is assigned, so getLateInfo keeps returning
		// whatever it held before.
		if (response == null) {
			return;
		}
		try {
			lateInfo = new LateInfo(response, runId);
		} catch (JSONException e) {
			lateInfo = null;
			Log.e(LOG_TAG, String.format("BLate json processing error:%s", e));
		}

	}

	public static class LateInfo implements StopStatus {

		private String lineName;
		private int stationId, runId, stopIndex, sequence, delayMinutes;
		private double latitude, longitude;
		private boolean inService;

		public LateInfo(JSONObject result, int runId) throws JSONException {
			final JSONArray array = result.getJSONArray(ARRAY_KEY);
			// Only the first array entry is read. With an empty array every field keeps its
			// default, so getRouteId returns 0 rather than the requested run ID, and lineName
			// stays null.
			if (array.length() > 0) {
				final JSONObject json = array.getJSONObject(0);
				final int resultRunId = json.getInt(RUN_ID_KEY);
				// A reply for another run, say 12 when 7 was asked for, throws here, and
				// onPostExecute then sets lateInfo to null.
				if (resultRunId != runId) {
					throw new JSONException(String.format("ductid:%d is not in result:%d", runId, resultRunId));
				}
				this.runId = runId;
				lineName = json.getString(NAME_KEY);
				latitude = json.getDouble(LATITUDE_KEY);
				longitude = json.getDouble(LONGITUDE_KEY);
				stationId = json.getInt(STATION_ID_KEY);
				// inService, which isRealTime returns, is true only when the flag value is exactly
				// 8.
				inService = json.getInt(FLAG_KEY) == 8;
				stopIndex = json.getInt(STOP_INDEX_KEY);
				sequence = json.getInt(SEQUENCE_KEY);
				delayMinutes = json.getInt(DELAY_KEY);
			}
		}

		private static final String ARRAY_KEY = System.getProperties().getProperty("");

		private static final String RUN_ID_KEY = System.getProperties().getProperty("");
		private static final String NAME_KEY = System.getProperties().getProperty("");
		private static final String LATITUDE_KEY = System.getProperties().getProperty("");
		private static final String LONGITUDE_KEY = System.getProperties().getProperty("");
		private static final String STATION_ID_KEY = System.getProperties().getProperty("");
		private static final String FLAG_KEY = System.getProperties().getProperty("");
		private static final String STOP_INDEX_KEY = System.getProperties().getProperty("");
		private static final String SEQUENCE_KEY = System.getProperties().getProperty("");
		private static final String DELAY_KEY = System.getProperties().getProperty("");

		@Override
		public int getStationId() {
			return stationId;
		}

		@Override
		public int getRouteId() {
			return runId;
		}

		@Override
		public int getStopIndex() {
			return stopIndex;
		}

		@Override
		public boolean isRealTime() {
			return inService;
		}

		@Override
		public int getDelayMinutes() {
			return delayMinutes;
		}

	}

}
