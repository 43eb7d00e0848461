/*
 * Turns one cursor row into a named place with a position and an icon name. The constructor looks
 * each column up by name, so the cursor must be on a row of a projection that contains them.
 * getIcon resolves the stored icon name against the app's drawable resources each time it is
 * called.
 */
package navigation;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import app.provider.RowId;

/**
 * A place for route planning: a row of v_kozeli_helyek_navig (the columns of
 * NearPlacesNavigationProvider.queryNavigationPlaces).
 */
public class NearPlacesNavigation extends RowId {
    /**
     * The constructor needs hely_nev, hely_tipus_ikon, gps_latitude and gps_longitude from this
     * projection.
     */
    public static final String[] COLUMNS = {"_id", "hely_nev", "hely_tipus_id", "poi_tipus_id",
            "hely_tipus_nev", "hely_tipus_ikon", "volan_id", "gps_longitude", "gps_latitude",
            "gps_altitude"};

    private String name; // hely_nev
    private String iconName; // hely_tipus_ikon
    private Location location; // gps_latitude, gps_longitude

    public NearPlacesNavigation(Cursor cursor) {
        super(cursor);
        name = cursor.getString(cursor.getColumnIndex("hely_nev"));
        iconName = cursor.getString(cursor.getColumnIndex("hely_tipus_ikon"));
        // Only latitude and longitude are set; gps_altitude is not read into the Location.
        location = new Location("gprov");
        location.setLatitude(cursor.getDouble(cursor.getColumnIndex("gps_latitude")));
        location.setLongitude(cursor.getDouble(cursor.getColumnIndex("gps_longitude")));
    }

    public String getDescription() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * The drawable named by hely_tipus_ikon, or null when there is none by that name.
     */
    public Drawable getIcon(Context context) {
        int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }
}
