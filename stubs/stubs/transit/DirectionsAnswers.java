/*
 * Part of the transit-server stand-in (TransitServer): the route planner's answer to
 * DirectionsTask.
 */
package stubs.transit;

import android.content.Context;
import android.location.Location;

import app.main.XorDecoder;
import app.main.MainApplication;
import app.smart.DirectionsTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the transit-server stand-in ({@link TransitServer}): the route planner's answer to
 * DirectionsTask. It plans on foot from the start to the destination the request names (walking is
 * the one way that needs no timetable), and plans nothing when the request names no points. The
 * request and answer keys are the ones DirectionsTask uses; they are hidden there, so here too:
 * read from the same hidden values, never spelled out. With them hidden the request's pairs
 * collapse into one (the installation id, which tells the request apart), so no point can be read
 * and the answer is an empty route list.
 */
class DirectionsAnswers implements TransitServer.Answer {

    /** DirectionsTask's request keys, in its order (empty there). */
    private static final String ORIGIN_LAT_KEY = "";
    private static final String ORIGIN_LNG_KEY = "";
    private static final String DESTINATION_LAT_KEY = "";
    private static final String DESTINATION_LNG_KEY = "";
    private static final String DATE_KEY = "";
    private static final String INSTALLATION_KEY = "";

    /** DirectionsTask's answer keys (decoded there from empty bytes). */
    private static final String ROUTES_KEY = XorDecoder.decode(new byte[]{});
    private static final String LEGS_KEY = XorDecoder.decode(new byte[]{});
    private static final String SUMMARY_KEY = XorDecoder.decode(new byte[]{});
    private static final String DURATION_KEY = XorDecoder.decode(new byte[]{});
    private static final String STEPS_KEY = XorDecoder.decode(new byte[]{});
    private static final String MODE_KEY = XorDecoder.decode(new byte[]{});
    private static final String DEPARTURE_TIME_KEY = XorDecoder.decode(new byte[]{});
    private static final String ARRIVAL_TIME_KEY = XorDecoder.decode(new byte[]{});
    private static final String LAT_KEY = XorDecoder.decode(new byte[]{});
    private static final String LNG_KEY = XorDecoder.decode(new byte[]{});
    private static final String STOP_COUNT_KEY = XorDecoder.decode(new byte[]{});
    private static final String POLYLINES_KEY = XorDecoder.decode(new byte[]{});
    private static final String POINTS_KEY = XorDecoder.decode(new byte[]{});

    /** Walking speed in metres per minute. */
    private static final double WALKING_SPEED = 80.0;

    @Override
    public String answer(Context context, Map<String, String> params) throws Exception {
        if (!MainApplication.getInstallationId().equals(params.get(INSTALLATION_KEY))) {
            return null;
        }
        JSONArray routes = new JSONArray();
        Location from = point(params.get(ORIGIN_LAT_KEY), params.get(ORIGIN_LNG_KEY));
        Location to = point(params.get(DESTINATION_LAT_KEY), params.get(DESTINATION_LNG_KEY));
        if (from != null && to != null) {
            routes.put(walk(from, to, departure(params.get(DATE_KEY))));
        }
        return new JSONObject().put(ROUTES_KEY, new JSONObject().put(LEGS_KEY, routes)).toString();
    }

    private static JSONObject walk(Location from, Location to, Date start) throws Exception {
        int minutes = (int) Math.ceil(from.distanceTo(to) / WALKING_SPEED);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
        String departs = time.format(start);
        String arrives = time.format(new Date(start.getTime() + minutes * 60000L));
        JSONObject step = new JSONObject()
                .put(MODE_KEY, DirectionsTask.TransitMode.walking.toString())
                .put(DEPARTURE_TIME_KEY, departs)
                .put(ARRIVAL_TIME_KEY, arrives)
                .put(LAT_KEY, from.getLatitude())
                .put(LNG_KEY, from.getLongitude())
                .put(STOP_COUNT_KEY, minutes)
                .put(POLYLINES_KEY, new JSONArray().put(new JSONObject().put(POINTS_KEY, encode(from, to))));
        return new JSONObject()
                .put(SUMMARY_KEY, departs + "-" + arrives)
                .put(DURATION_KEY, minutes)
                .put(STEPS_KEY, new JSONArray().put(step));
    }

    private static Location point(String latitude, String longitude) {
        try {
            Location location = new Location("gprov");
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
            return location;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The date as DirectionsTask writes it (yyyy-MM-dd%20HHmm), else now. */
    private static Date departure(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'%20'HHmm", Locale.US).parse(date);
        } catch (Exception e) {
            return new Date();
        }
    }

    /** Google's encoded polyline (1e5) of the two points, the form DirectionsTask decodes. */
    private static String encode(Location... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (Location point : points) {
            long lat = Math.round(point.getLatitude() * 1e5);
            long lng = Math.round(point.getLongitude() * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long value, StringBuilder out) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }
}
