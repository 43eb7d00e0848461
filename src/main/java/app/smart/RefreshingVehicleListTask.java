/*
 * Parses a vehicle list reply whose array sits under LIST_KEY and exposes the shared polling
 * interval. It has no constructor of its own, so creating it sends no request, and a null response
 * yields an empty list.
 */
package app.smart;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.main.AppUtils;
import app.main.XorDecoder;

public class RefreshingVehicleListTask extends VehicleListTask {

	private static final String LOG_TAG = RefreshingVehicleListTask.class.getName();

	public static final String LIST_KEY = XorDecoder.decode(new byte[] {});

	/**
	 * Read once when the class loads, so later changes to the property are not seen.
	 */
	private static int refreshInterval = AppUtils.getIntProperty("binfj.request.interval.sec", 10, 100, 20);

	public static int getRefreshInterval() {
		return refreshInterval;
	}

	/**
	 * Store the data into the vehicles list after processing is done.
	 *
	 * @param response the JSONObject parsed from downloaded data.
	 */
	@Override
	protected void onPostExecute(JSONObject response) {
		if (response == null) {
			vehicles = new ArrayList<VehicleListTask.VehicleInfo>();
			return;
		}
		try {
			JSONArray jresult = response.getJSONArray(LIST_KEY);
			vehicles = new ArrayList<VehicleListTask.VehicleInfo>(jresult.length());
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
