/*
 * Part of the transit-server stand-in (TransitServer): the news answer to NewsTask.
 */
package stubs.transit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.main.MainApplication;
import app.smart.NewsTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the transit-server stand-in ({@link TransitServer}): the news answer on
 * {@link TransitServer#NEWS_PATH}, the way NewsTask asks and NewsItem/Constraint read. The
 * stand-in's news store holds three notices about the seeded network the app reads: one for
 * everybody, one bound to the first line and one to the first stop platform, valid from yesterday
 * to a week ahead, in Hungarian or (any other language) English. A request with an id (NewsTask's
 * limit, as the detail screen sends it) gets that notice only, else every notice valid now.
 * The keys are the ones the app reads; those it keeps hidden are read from the same hidden
 * settings, never spelled out, and a field whose key the app leaves unset is not written.
 */
class NewsAnswers implements TransitServer.Answer {

    private static final String LINE = "Vonali korl\u00e1toz\u00e1s";
    private static final String STATION = "Meg\u00e1ll\u00f3i korl\u00e1toz\u00e1s";

    private static String hidden() {
        return System.getProperties().getProperty("");
    }

    @Override
    public String answer(Context context, Map<String, String> params) throws Exception {
        // NewsTask's language, limit, offset and category keys are all the same hidden setting.
        String value = params.get(hidden());
        Integer id = null;
        try {
            id = Integer.valueOf(value);
        } catch (Exception e) {
            // the language
        }
        boolean hu = "hu".equals(value);
        SQLiteDatabase db = MainApplication.getDatabase();
        String volanId = String.valueOf(MainApplication.getVolanId());
        Object[] line = first(db, "select _id, vonal_nev from v_vonalak where volan_id = ? order by vonal_nev", volanId);
        Object[] stop = first(db, "select _id, foldhely_nev from v_kocsiallasok where volan_id = ? order by _id", volanId);

        List<JSONObject> store = new ArrayList<>();
        store.add(item(1, hu ? "Menetrend" : "Timetable", hu ? "A menetrend \u00e9rv\u00e9nyes." : "The timetable is valid.", null, null));
        if (line != null)
            store.add(item(2, (hu ? "Terel\u00e9s: " : "Diversion: ") + line[1], hu ? "A vonal terelve k\u00f6zlekedik." : "The line runs on a diversion.",
                    LINE, line));
        if (stop != null)
            store.add(item(3, (hu ? "Meg\u00e1ll\u00f3: " : "Stop: ") + stop[1], hu ? "A meg\u00e1ll\u00f3 ideiglenesen \u00e1thelyezve." : "The stop is moved for a while.",
                    STATION, stop));

        JSONArray array = new JSONArray();
        for (int i = 0; i < store.size(); ++i)
            if (id == null || id == i + 1)
                array.put(store.get(i));
        return new JSONObject().put(NewsTask.newsPath, array).toString();
    }

    private static Object[] first(SQLiteDatabase db, String sql, String volanId) {
        try (Cursor c = db.rawQuery(sql, new String[]{volanId})) {
            return c.moveToFirst() ? new Object[]{c.getInt(0), c.getString(1)} : null;
        }
    }

    private static JSONObject item(int id, String title, String body, String type, Object[] bound) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(System.getProperty("nidf"));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date from = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, 8);
        JSONObject json = new JSONObject();
        put(json, "niin", id);
        put(json, "nit", title);
        put(json, "nist", title);
        put(json, "nity", "MVK");
        put(json, "nite", body);
        put(json, "nimt", format.format(from));
        put(json, "nivf", format.format(from));
        put(json, "nivt", format.format(calendar.getTime()));
        if (type != null) {
            JSONObject constraint = new JSONObject();
            put(constraint, "nct", type);
            put(constraint, LINE.equals(type) ? "ncli" : "ncsi", bound[0]);
            put(constraint, LINE.equals(type) ? "ncln" : "ncsn", bound[1]);
            put(json, "nic", new JSONArray().put(constraint));
        }
        return json;
    }

    /** Writes the value under the key the app reads from the setting, when the app has one. */
    private static void put(JSONObject json, String setting, Object value) throws Exception {
        String key = System.getProperty(setting);
        if (key != null)
            json.put(key, value);
    }
}
