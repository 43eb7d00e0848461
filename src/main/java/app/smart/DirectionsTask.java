/*
 * Requests transit directions between the origin and destination of a NavSettings and turns the
 * JSON reply into Route, Step and Stop objects. The constructor builds the parameter map and
 * starts the background request at once; RequestTask performs the HTTP exchange and parseResponse
 * turns the body into a JSONObject. onPostExecute walks the legs array and calls parseRoute per
 * leg, which calls parseStep per step, which in turn calls parseStops and parsePolylines. Results
 * stay in routes and are read through getRouteCount and getRoute after the listener's onSuccess;
 * failures reach onError with -2 for no response and -1 for malformed JSON.
 */
package app.smart;

import android.annotation.SuppressLint;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.main.XorDecoder;
import app.main.MainApplication;
import app.navplan.model.NavSettings;

public class DirectionsTask extends RequestTask<JSONObject>
{
	/**
	 * Constructing the task also executes it, so creating an instance starts the request and the
	 * listener must be ready before the constructor is called.
	 */
	public DirectionsTask(final NavSettings request, final Listener listener)
	{
		this.listener = listener;
		this.request = request;

		// Coordinates are formatted with Locale.US so the decimal separator stays a dot whatever
		// the device locale. The departure time goes through dateFormat with its colons stripped,
		// giving the shape yyyy-MM-dd%20HHmm. Booleans are sent as 1 or 0 and timing and navMode
		// as ordinals, so reordering those enums changes the values sent.
		final ParamBuilder builder = new ParamBuilder();
		builder.put(getPlatform(), 1).put("", String.format(Locale.US, "", this.request.getOrigin().location.getLatitude()))
				.put("", String.format(Locale.US, "", this.request.getOrigin().location.getLongitude()))
				.put("", String.format(Locale.US, "", this.request.getDestination().location.getLatitude()))
				.put("", String.format(Locale.US, "", this.request.getDestination().location.getLongitude())).put("", this.request.timing.ordinal())
				.put("", dateFormat.format(this.request.departureDate).replace(":", "")).put("", this.request.walkOnly ? 1 : 0)
				.put("", this.request.bus ? 1 : 0).put("", this.request.tram ? 1 : 0)
				.put("", this.request.trolley ? 1 : 0).put("", this.request.lowFloor ? 1 : 0).put("", this.request.navMode.ordinal())
				.put("", MainApplication.getInstallationId());

		execute(builder.build());
	}

	/**
	 * Drops every backslash that is directly followed by another backslash, so a run of
	 * backslashes collapses to its last one: a, \, \, b becomes a, \, b, and three in a row also
	 * become one. Null, empty or backslash-free input is returned unchanged.
	 */
	protected static String unescapeSlashes(String s)
	{
		// replace escaped escapes
		if (s != null && !s.isEmpty() && s.indexOf('\\') >= 0)
		{
			StringBuilder sb = new StringBuilder();
			for (int c = 0; c < s.length(); c++)
			{
				char cc = s.charAt(c);
				// The bounds check comes before charAt(c + 1), so a backslash in the last position
				// is always kept.
				if (cc != '\\' || c >= s.length() - 1 || s.charAt(c + 1) != '\\')
				{
					sb.append(cc);
				}
			}
			s = sb.toString();
		}
		return s;
	}

	private void markLoaded()
	{
		this.loaded = true;
	}

	/**
	 * Decodes the encoded polyline format. Each character minus 63 gives five payload bits plus
	 * the continuation bit 0x20, each value is a zigzag-signed delta from the previous point, and
	 * the running totals are scaled by 1E5. Latitude and longitude alternate, and a point is added
	 * only once its longitude is complete. Example: A then @ gives b=2 and then b=1, so the
	 * latitude delta is 2>>1 = +1 and the longitude delta is ~(1>>1) = -1, one point (0.00001,
	 * -0.00001).
	 */
	protected static List<LatLng> decodePolyline(String encodedPolyline)
	{
		List<LatLng> position = new ArrayList<>();
		int index = 0, len = encodedPolyline.length();
		int lat = 0;
		int lng = 0;

		try
		{
			while (index < len)
			{
				int shift = 0;
				int result = 0;

				// This loop has no length check: a string that ends inside a latitude throws from
				// charAt, and the catch below logs it and returns the points decoded so far.
				while (true)
				{
					int b = encodedPolyline.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
					if (b < 0x20) break;
				}
				// shift negative values.
				lat += (result & 1) != 0 ? ~(result >> 1) : result >> 1;

				int lngResult = 0;
				shift = 0;
				boolean decoded = false;
				// If the input ends before a longitude terminator, the unfinished point is
				// discarded and the partial list is returned.
				while (index < len)
				{
					int b = encodedPolyline.charAt(index++) - 63;
					lngResult |= (b & 0x1f) << shift;
					shift += 5;
					if (b < 0x20)
					{
						int delta = lngResult >> 1;
						if ((lngResult & 1) != 0) delta = ~delta;
						lng += delta;
						position.add(new LatLng(lat / 1E5, lng / 1E5));
						decoded = true;
						break;
					}
				}
				if (!decoded)
				{
					Log.e(TAG, String.format("Error decoding poly:%s", encodedPolyline));
					return position;
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, String.format("decodePoly error:%s", e));
		}
		return position;
	}

	/**
	 * Decodes the points string of each polyline object into its own list. Entries whose points
	 * value is missing or empty are logged and skipped, so the result can be shorter than polys.
	 * Only walking-mode strings pass through unescapeSlashes before decoding.
	 */
	protected static List<List<LatLng>> parsePolylines(TransitMode mode, JSONArray polys)
			throws JSONException
	{
		List<List<LatLng>> polylines = new ArrayList<>(polys.length());
		List<LatLng> poly;
		String encodedPolyline;

		for (int p = 0; p < polys.length(); ++p)
		{
			JSONObject obj = polys.getJSONObject(p);
			if (obj.has(pointsKey)
				&& (encodedPolyline = obj.getString(pointsKey)) != null
				&& !encodedPolyline.isEmpty())
			{
				if (mode == TransitMode.walking)
				{
					encodedPolyline = unescapeSlashes(encodedPolyline);
				}
				poly = decodePolyline(encodedPolyline);
				polylines.add(poly);
			}
			else
			{
				Log.e(TAG, "Empty polyline");
			}
		}
		return polylines;
	}

	/**
	 * Every stop needs a name, latitude, longitude and code; a missing one throws JSONException,
	 * which propagates up to onPostExecute and is reported as error -1.
	 */
	protected static List<Stop> parseStops(JSONArray stops)
			throws JSONException
	{
		List<Stop> result = new ArrayList<>(stops.length());
		for (int r = 0; r < stops.length(); ++r)
		{
			JSONObject stopobj = stops.getJSONObject(r);
			result.add(new Stop(
					stopobj.getString(stopNameKey),
					stopobj.getDouble(stopLatKey),
					stopobj.getDouble(stopLngKey),
					stopobj.getString(stopCodeKey)));
		}
		return result;
	}

	/**
	 * Raises the read retry count from the base 5 to 30. RequestTask also multiplies it into the
	 * timeouts, giving a 30000 ms connect timeout and a 120000 ms read timeout with the default
	 * delay and timeout.
	 */
	@Override
	protected int getMaxAttempts() {
		return 30;
	}

	/**
	 * Rethrows after logging; doInBackground's catch then logs again and yields null, which makes
	 * onPostExecute report -2.
	 */
	@Override
	protected JSONObject parseResponse(final String content)
			throws JSONException
	{
		try
		{
			return new JSONObject(content);
		}
		catch (JSONException e)
		{
			Log.e(TAG, String.format("convertresult error:%s", e));
			throw e;
		}
	}

	/**
	 * Valid only after onSuccess, with idx in 0 to getRouteCount()-1.
	 */
	public Route getRoute(final int idx)
	{
		return routes.get(idx);
	}

	/**
	 * Returns 0 until a response has been parsed, because routes stays null before then.
	 */
	public int getRouteCount()
	{
		return routes == null ? 0 : routes.size();
	}

	@Override
	protected void onPostExecute(final JSONObject response)
	{
		// A null result covers cancellation, no network, an empty parameter map, and any
		// connection or parse error in doInBackground.
		if (response == null)
		{
			listener.onError(-2);
		}
		else
		{
			//parse
			super.onPostExecute(response);
			int l;
			JSONArray legs;
			JSONObject leg;
			try
			{
				final JSONObject resultsObj = response.getJSONObject(routesKey);
				//parse routes
				legs = resultsObj.getJSONArray(legsKey);
				l = legs.length();
				// routes is assigned before the loop, so a JSONException partway through leaves a
				// partly filled list that getRouteCount still reports.
				routes = new ArrayList<>(l);
				for (int s = 0; s < l; ++s)
				{
					leg = legs.getJSONObject(s);
					routes.add(parseRoute(leg));
				}
				listener.onSuccess();
			}
			catch (JSONException e)
			{
				Log.e(TAG, String.format("Navigation json processing error:%s", e));
				listener.onError(-1);
			}
		}

	}

	/**
	 * The steps value may be a JSON array or a single object. Either way the route takes its
	 * departure time from the first step and its arrival time from the last, which for a single
	 * step is the same step; an empty array leaves both times null.
	 */
	protected Route parseRoute(JSONObject routeobj) throws JSONException
	{
		final Route route = new Route(request.getOrigin(), request.getDestination());
		route.summary = routeobj.getString(summaryKey);
		route.duration = routeobj.getInt(durationKey);
		route.walkingDistance = (routeobj.has(walkingDistanceKey)) ? routeobj.getString(walkingDistanceKey) : "";

		Object o = routeobj.get(stepsKey);
		Step step;
		if (o instanceof JSONArray)
		{
			JSONArray itinarray = routeobj.getJSONArray(stepsKey);
			route.steps = new ArrayList<>(itinarray.length());
			JSONObject itinobj;
			for (int t = 0; t < itinarray.length(); ++t)
			{
				itinobj = itinarray.getJSONObject(t);
				step = parseStep(itinobj);
				if (t == 0)
				{
					route.departureTime = step.departureTime;
				}
				if (t == itinarray.length() - 1)
				{
					route.arrivalTime = step.arrivalTime;
				}
				route.steps.add(step);
			}
		}
		else
		{
			route.steps = new ArrayList<>(1);
			step = parseStep((JSONObject)o);
			route.departureTime = step.departureTime;
			route.arrivalTime = step.arrivalTime;

			route.steps.add(step);
		}
		markLoaded();
		return route;
	}

	/**
	 * Mode, departure and arrival time, location and duration are required. Headsign, line name,
	 * line number, stops and polylines are optional and otherwise keep the Step defaults. Mode
	 * text that fromString does not recognise becomes walking.
	 */
	protected Step parseStep(final JSONObject itinobj) throws JSONException
	{
		final Step step;
		step = new Step();

		step.mode = TransitMode.fromString(itinobj.getString(modeKey));

		step.departureTime = itinobj.getString(departureTimeKey);
		step.arrivalTime = itinobj.getString(arrivalTimeKey);
		if (itinobj.has(headsignKey))
		{
			step.headsign = itinobj.getString(headsignKey);
		}

		step.location = new Location("gprov");
		step.location.setLatitude(itinobj.getDouble(locLatKey));
		step.location.setLongitude(itinobj.getDouble(locLngKey));
		step.duration = itinobj.getInt(stepDurationKey);

		if (itinobj.has(lineNameKey))
		{
			step.lineName = itinobj.getString(lineNameKey);
		}

		if (itinobj.has(lineNumberKey))
		{
			step.lineNumber = itinobj.getString(lineNumberKey);
		}

		if (itinobj.has(stopsKey))
		{
			step.stops = parseStops(itinobj.getJSONArray(stopsKey));
		}

		if (itinobj.has(polylinesKey))
		{
			JSONArray polys = itinobj.getJSONArray(polylinesKey);
			step.polylines = parsePolylines(step.mode, polys);
			// stopNames is built only when polylines are present. Without a stops key it is an
			// empty list, because stops defaults to Collections.emptyList(); without polylines it
			// stays null.
			step.stopNames = new ArrayList<>(step.stops.size());
			for (int t = 0; t < step.stops.size(); ++t)
			{
				step.stopNames.add(step.stops.get(t).name);
			}
		}

		return step;
	}

	/**
	 * Called from onPostExecute on the main thread. onError receives -2 when no response arrived
	 * and -1 when the JSON could not be parsed.
	 */
	public interface Listener
	{
		void onSuccess();

		void onError(int err);

	}

	/**
	 * Each constant reads its colour from a system property. When the property is absent or not an
	 * Integer, the cast throws, the exception is caught, and a fixed fallback colour is returned.
	 * fromString maps mode labels from the response to constants.
	 */
	public enum TransitMode
	{
		walking
		{
			@Override
			public int getColor()
			{
				try
				{
					return (int)System.getProperties().get("walking-color");
				}
				catch (Exception e)
				{
					return 0x06_66_66;
				}
			}

			@Override
			public String toString()
			{
				return "Gyalogl\u00e1s";
			}
		},

		trolley
		{
			@Override
			public int getColor()
			{
				try
				{
					return (int)System.getProperties().get("trolley-color");
				}
				catch (Exception e)
				{
					return 0x06_66_66;
				}
			}

			@Override
			public String toString()
			{
				return "Troli";
			}
		},

		bus
		{
			@Override
			public int getColor()
			{
				try
				{
					return (int)System.getProperties().get("bus-color");
				}
				catch (Exception e)
				{
					return 0x06_66_66;
				}
			}

			@Override
			public String toString()
			{
				return "";
			}
		},

		tram
		{
			@Override
			public int getColor()
			{
				try
				{
					return (int)System.getProperties().get("tram-color");
				}
				catch (Exception e)
				{
					return 0x06_66_66;
				}
			}

			@Override
			public String toString()
			{
				return "Villamos";
			}
		};

		private final static String logTag = TransitMode.class.getName();

		public abstract int getColor();

		/**
		 * Matches exact labels only; any other text is logged and treated as walking. A null text
		 * throws NullPointerException from the string switch.
		 */
		public static TransitMode fromString(final String text)
		{
			switch (text)
			{
				case "Gyalogl\u00e1s":
					return walking;

				case "Troli":
					return trolley;

				case "Busz":
					return bus;

				case "Villamos":
					return tram;

				default:
					Log.e(logTag, String.format("Unknown transitmode:%s", text));
			}
			return walking;
		}
	}

	/**
	 * Holds one stop, with its coordinates wrapped in an Android Location. getLatLng builds a new
	 * LatLng on each call for map use.
	 */
	public static class Stop
	{
		public Location location;
		public String name;
		public String code;

		public Stop(final String name, final double lat, final double lng, final String code)
		{
			this.name = name;
			this.location = new Location("gprov");
			this.location.setLatitude(lat);
			this.location.setLongitude(lng);
			this.code = code;
		}

		public LatLng getLatLng()
		{
			return new LatLng(location.getLatitude(), location.getLongitude());
		}
	}

	/**
	 * Non-static, so instances can only be created through a DirectionsTask, as parseStep does.
	 * stops and polylines default to empty lists so readers can iterate without null checks,
	 * stopNames stays null unless polylines were parsed, and the default mode bus is overwritten
	 * by parseStep.
	 */
	public class Step
	{
		public List<Stop> stops = Collections.emptyList();
		public List<List<LatLng>> polylines = Collections.emptyList();
		public List<String> stopNames;
		public Location location;
		public TransitMode mode = TransitMode.bus;
		public String departureTime;
		public String arrivalTime;
		public String headsign;
		public int duration;
		public String lineName, lineNumber;
	}

	/**
	 * Times are the raw strings of the first and last step, while summary, duration and
	 * walkingDistance come straight from the leg object, with walkingDistance empty when absent.
	 */
	public static class Route
	{
		public NavSettings.Endpoint origin;
		public NavSettings.Endpoint destination;
		public List<Step> steps = Collections.emptyList();
		public String summary;
		public int duration;
		public String departureTime;
		public String arrivalTime;
		public String walkingDistance;

		public Route(final NavSettings.Endpoint origin, final NavSettings.Endpoint dest)
		{
			this.origin = origin;
			this.destination = dest;
		}

	}

	/**
	 * The %20 characters are not pattern letters, so they are printed literally between date and
	 * time. A single static instance serves every constructor call.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd%20HH:mm");
	private List<Route> routes;
	private NavSettings request;
	private boolean loaded = false;
	private Listener listener;

	private static final String TAG = DirectionsTask.class.getName();
	/**
	 * Response field names are decoded once at class load and used by all parse methods. A
	 * required key that is absent from the response makes parsing throw JSONException.
	 */
	private static final String routesKey = XorDecoder.decode(new byte[]{});
	private static final String legsKey = XorDecoder.decode(new byte[]{});
	private static final String summaryKey = XorDecoder.decode(new byte[]{});
	private static final String durationKey = XorDecoder.decode(new byte[]{});
	private static final String walkingDistanceKey = XorDecoder.decode(new byte[]{});
	private static final String stepsKey = XorDecoder.decode(new byte[]{});
	private static final String departureTimeKey = XorDecoder.decode(new byte[]{});
	private static final String arrivalTimeKey = XorDecoder.decode(new byte[]{});
	private static final String modeKey = XorDecoder.decode(new byte[]{});
	private static final String headsignKey = XorDecoder.decode(new byte[]{});
	private static final String locLatKey = XorDecoder.decode(new byte[]{});
	private static final String locLngKey = XorDecoder.decode(new byte[]{});
	private static final String stepDurationKey = XorDecoder.decode(new byte[]{});
	private static final String lineNameKey = XorDecoder.decode(new byte[]{});
	private static final String lineNumberKey = XorDecoder.decode(new byte[]{});
	private static final String stopsKey = XorDecoder.decode(new byte[]{});
	private static final String stopNameKey = XorDecoder.decode(new byte[]{});
	private static final String stopLatKey = XorDecoder.decode(new byte[]{});
	private static final String stopLngKey = XorDecoder.decode(new byte[]{});
	private static final String stopCodeKey = XorDecoder.decode(new byte[]{});
	private static final String polylinesKey = XorDecoder.decode(new byte[]{});
	private static final String pointsKey = XorDecoder.decode(new byte[]{});

}
