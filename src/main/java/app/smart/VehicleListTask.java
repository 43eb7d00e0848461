package app.smart;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.main.VehicleType;
import app.route.map.StopStatus;

/**
 * Base task that fetches vehicle information and parses it into a list of
 * {@link VehicleInfo}. Has separate class that contains the vehicle info.
 */
public class VehicleListTask extends RequestTask<JSONObject> {

	private static final String LOG_TAG = VehicleListTask.class.getName();

	private final static String LINE_ID_KEY = System.getProperty("abrli");
	private final static String LATITUDE_KEY = System.getProperty("abrla");
	private final static String LONGITUDE_KEY = System.getProperty("abrlo");
	private final static String STATION_ID_KEY = System.getProperty("abrsi");
	private final static String IN_STATION_KEY = System.getProperty("abrisol");
	private final static String RUN_ID_KEY = System.getProperty("abrdi");
	private final static String VEHICLE_TYPE_KEY = System.getProperty("abrvt");
	private final static String FLAG_KEY = System.getProperties().getProperty("");
	private final static String ANGLE_KEY = System.getProperty("abra");
	private final static String HEADING_KEY = System.getProperties().getProperty("");

	protected List<VehicleInfo> vehicles;

	/**
	 * Info describing the position and state of a vehicle.
	 */
	public static class VehicleInfo implements StopStatus {

		private int runId, lineId, stationId, heading;
		private Integer index;
		private Double latitude;
		private Double longitude;

		private boolean inStation;
		private boolean flagged;
		private VehicleType vehicleType;
		private int angle = -1;

		public VehicleInfo(int index, JSONObject json) throws JSONException {
			this.index = index;
			runId = json.getInt(runIdKey());
			lineId = json.getInt(VehicleListTask.LINE_ID_KEY);
			latitude = json.getDouble(LATITUDE_KEY);
			longitude = json.getDouble(LONGITUDE_KEY);
			stationId = json.getInt(VehicleListTask.STATION_ID_KEY);
			inStation = json.getInt(IN_STATION_KEY) != 0;
			heading = json.getInt(HEADING_KEY);
			this.flagged = json.has(FLAG_KEY) && json.getInt(FLAG_KEY) != 0;
			vehicleType = json.has(VEHICLE_TYPE_KEY) ? VehicleType.fromCode(json.getInt(VEHICLE_TYPE_KEY)) : VehicleType.Bus;
			angle = json.has(ANGLE_KEY) ? json.getInt(ANGLE_KEY) : -1;
		}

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
			return 0;
		}

		@Override
		public boolean isRealTime() {
			return inStation;
		}

		@Override
		public int getDelayMinutes() {
			return 0;
		}

		public int getAngle() {
			return angle;
		}

		public LatLng getLatLng() {
			return new LatLng(latitude, longitude);
		}

		public boolean isFlagged() {
			return flagged;
		}

		@Override
		public String toString() {
			return "BInfo, runId:" + runId + ", lineId:" + lineId + ", lat:" + latitude + ", long:" + longitude
					+ ", stationId:" + stationId + ", inStation:" + inStation + ", vehicletype:" + vehicleType.name() + ", angle"
					+ angle;
		}

	}

	/**
	 * Parse the downloaded data into a JSONObject.
	 *
	 * @param result the downloaded data.
	 */
	@Override
	protected JSONObject parseResponse(String result) throws JSONException {
		return new JSONObject(result);
	}

	/**
	 * Find a given runId in the list of results. Uses linear list.Should have
	 * a unique ID.
	 * 
	 * @param runId the id to look for
	 * @return the VehicleInfo that has the runId (first one if multiple have
	 *         that ID), or null if cannot be found.
	 */
	public VehicleInfo findByRunId(int runId) {
		if (vehicles == null) {
			return null;
		}

		for (VehicleInfo info : vehicles) {
			if (info.getRouteId() == runId) {
				return info;
			}
		}

		return null;
	}

	public List<VehicleInfo> getVehicles() {
		return vehicles;
	}

	public List<StopStatus> getVehicleListCopy() {
		return new ArrayList<StopStatus>(vehicles);
	}

	static String runIdKey() {
		return RUN_ID_KEY;
	}

}
