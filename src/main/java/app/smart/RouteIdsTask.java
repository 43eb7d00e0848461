/*
 * Requests the list of route IDs and collects the integer id_jarat of each entry in the reply
 * array. The request starts in the constructor. onPostExecute publishes the result in the volatile
 * routeIds field, so other threads calling getRouteIds see the assigned list.
 */
package app.smart;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.main.XorDecoder;
import app.main.MainApplication;

public class RouteIdsTask extends RequestTask<JSONObject> {

	private static final String LOG_TAG = RouteIdsTask.class.getName();
	private static final String defaultKey = XorDecoder.decode(new byte[] {});
	private static final String placeholderKey = System.getProperties().getProperty("");

	private static final String ROUTE_ARRAY_KEY = System.getProperties().getProperty("");

	/**
	 * Null means no reply has been handled yet. A null response gives an immutable empty list
	 * instead.
	 */
	private volatile List<Integer> routeIds = null;

	public RouteIdsTask() {
		ParamBuilder builder = new ParamBuilder();
		builder.put(getDeviceKey(), Integer.toString(1)).put("", MainApplication.getVolanId());

		Map<String, Object>[] params = builder.build();

		this.execute(params);
	}

	@Override
	protected JSONObject parseResponse(String result) throws JSONException {
		return new JSONObject(result);
	}

	public List<Integer> getRouteIds() {
		return this.routeIds;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		try {
			if (result == null) {
				this.routeIds = Collections.emptyList();
				return;
			}

			JSONArray array =

					result.getJSONArray(ROUTE_ARRAY_KEY);

			// Assigned before it is filled, so a parse error partway through leaves a partial list
			// visible through getRouteIds.
			this.routeIds = new ArrayList<Integer>(array.length());
			for (int i = 0; i < array.length(); i++) {
				JSONObject next = array.getJSONObject(i);
				int id = next.getInt("id_jarat");
				this.routeIds.add(id);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, String.format("onPostExecute error:%s", e));
		}

	}

}
