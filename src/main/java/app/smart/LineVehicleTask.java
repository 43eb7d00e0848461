/*
 * Fetches the vehicles on one line in one direction and fills the inherited vehicles list from the
 * reply. The constructor sends the line and the normalized direction, but it starts the request
 * only when the network is available. onPostExecute turns each array entry into a VehicleInfo.
 */
package app.smart;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.main.Direction;
import app.main.MainApplication;

public class LineVehicleTask extends VehicleListTask {

	private static final String LOG_TAG = LineVehicleTask.class.getName();

	private static final String BUSINFO_ARRAY_KEY = System.getProperty("br_biol");
	private static String LINE_PARAM_KEY = System.getProperties().getProperty("");
	private static String DIRECTION_PARAM_KEY = System.getProperties().getProperty("");

	public LineVehicleTask(String line, Direction direction) {
		// Without a network the task is never executed, so vehicles stays null and findByRunId
		// returns null.
		if (!MainApplication.isNetworkAvailable()) {
			return;
		}

		ParamBuilder builder = new ParamBuilder();
		builder.put(getKbinf(), line).put("", MainApplication.getVolanId()).put(LINE_PARAM_KEY, line)
				.put(DIRECTION_PARAM_KEY, direction.getNormalizedDirection());

		Map<String, Object>[] params = builder.build();
		this.execute(params);
	}

	/**
	 * Store the data into the vehicles list after processing is done.
	 *
	 * @param response the JSONObject parsed from downloaded data.
	 */
	@Override
	protected void onPostExecute(JSONObject response) {
		if (response == null) {
			vehicles = new ArrayList<VehicleInfo>();
			return;
		}
		try {
			JSONArray jresult = response.getJSONArray(BUSINFO_ARRAY_KEY);
			// The list is assigned before the loop, so an entry that fails to parse keeps the
			// entries already added. Each VehicleInfo gets its array position as its index.
			vehicles = new ArrayList<VehicleInfo>(jresult.length());
			for (int i = 0; i < jresult.length(); i++) {
				JSONObject json = jresult.getJSONObject(i);
				VehicleInfo next = new VehicleInfo(i, json);
				vehicles.add(next);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, String.format("onpostexecute error:%s", e));
		}

	}

}
