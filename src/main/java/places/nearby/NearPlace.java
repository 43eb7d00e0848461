/*
 * Holds one nearby place, built either from a row of the near places query, with the distance
 * measured to the caller's location, or from a parcel that writeToParcel produced. The
 * hely_tipus_id and poi_tipus_id values are resolved to PlaceType and PoiType, which supply the
 * list icons and the map marker icons. Latitude and longitude build both the Location and the
 * marker position. On the cursor path text columns are defaulted to empty strings; on the parcel
 * path every field is read back in the exact order writeToParcel writes it.
 */
package places.nearby;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import app.main.MainApplication;
import app.map.PlaceItem;
import app.poi.PoiType;
import app.provider.RowId;
import com.melvaro.mvk.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;
import placetype.PlaceType;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;

/**
 * Model of a nearby place (stop, station or POI), built from a cursor row or a parcel.
 */
public class NearPlace extends RowId implements PlaceItem {

    private static final String TAG = NearPlace.class.getName();

    /**
     * Relies on the parcel constructor reading fields in the same order writeToParcel writes them.
     */
    public static final Parcelable.Creator<NearPlace> CREATOR = new Parcelable.Creator<NearPlace>() {
        @Override
        public NearPlace createFromParcel(Parcel in) {
            return new NearPlace(in);
        }

        @Override
        public NearPlace[] newArray(int size) {
            return new NearPlace[size];
        }
    };

    /**
     * Up to two decimals with no trailing zeros, e.g. 1.5 gives "1.5" and 1.234 gives "1.23".
     */
    private static DecimalFormat DISTANCE_FORMAT = new DecimalFormat("#.##");

    /**
     * Projection for the near places query. The cursor constructor looks up columns by these
     * names, so a renamed column must change in both places.
     */
    public static final String[] COLUMNS = new String[]{BaseColumns._ID, "kocsiallas_id", "kocsiallas_szam", "hely_nev", "hely_tipus_id", "poi_tipus_id", "volan_id", "gps_latitude", "gps_longitude", "gps_altitude", "poi_nev", "iranyitoszam", "telepules_nev", "kozterulet_nev", "kozterulet_tipus", "hazszam", "emelet", "ajto", "leiras", "nyitvatartas", "webcim", "telefonszamok", "email"};

    /**
     * Metres from the location passed to the cursor constructor, or the value read back from a
     * parcel; getWebsite formats it.
     */
    private double distance;

    /**
     * On the cursor path none of these is null; the parcel path restores them exactly as written,
     * null included.
     */
    private String helyNev, postalCode, city, street, streetType, houseNumber, floor, door, description, openingHours, website, phones, email;

    /**
     * The cursor constructor fills these with getInt, so they hold a number there. Only the parcel
     * constructor can leave kocsiallasId null.
     */
    private Integer kocsiallasId, helyTipusId, poiTipusId, volanId;

    /**
     * Reported by getCount and getPriority and shown by getTitle for stops and stations;
     * getNameWithCount appends it only when it is positive.
     */
    private int kocsiallasSzam;

    /**
     * Boxed, but both constructors always assign them from primitives, so on either path they are
     * never null.
     */
    private Double
            latitude,
            longitude,
            altitude;

    /**
     * Built from latitude and longitude only; it is the point distanceTo measures from and the
     * source of getLatLng.
     */
    private Location location;

    /**
     * Set from the POI type id through PoiType.findById; the parcel constructor leaves it null for
     * id 0.
     */
    private PoiType stationType;

    /**
     * Set from the place type id through PlaceType.findById, and read by getTitle, getIcon and
     * getMapIcon.
     */
    private PlaceType routeType;

    /**
     * Ctor.
     *
     * @param cursor   row of the near places query
     * @param location current location, or null
     */
    public NearPlace(Cursor cursor, Location location) {
        super(cursor);
        this.kocsiallasId = cursor.getInt(cursor
                .getColumnIndex("kocsiallas_id"));
        this.kocsiallasSzam = cursor.getInt(cursor
                .getColumnIndex("kocsiallas_szam"));
        this.helyTipusId = cursor.getInt(cursor
                .getColumnIndex("hely_tipus_id"));
        this.helyNev = cursor.getString(cursor
                .getColumnIndex("hely_nev"));
        // getNameWithCount and getWebsite build on helyNev directly, so a missing name becomes "".
        // The text columns below get the same treatment.
        this.helyNev = this.helyNev == null ? "" : this.helyNev;
        this.poiTipusId = cursor.getInt(cursor.getColumnIndex("poi_tipus_id"));
        this.volanId = cursor.getInt(cursor.getColumnIndex("volan_id"));

        // Coordinates are stored as float and widened, so they carry only float precision of about
        // seven significant digits.
        this.latitude = (double) cursor.getFloat(cursor
                .getColumnIndex("gps_latitude"));
        this.longitude = (double) cursor.getFloat(cursor
                .getColumnIndex("gps_longitude"));
        this.altitude = (double) cursor.getFloat(cursor
                .getColumnIndex("gps_altitude"));
        // The address parts below feed getTitle. With the defaults, a row with street Main, house
        // number 5 and no city or street type gives the text ", Main 5".
        this.postalCode = cursor.getString(cursor
                .getColumnIndex("iranyitoszam"));
        this.postalCode = this.postalCode == null ? "" : this.postalCode;
        this.city = cursor.getString(cursor.getColumnIndex("telepules_nev"));
        this.city = this.city == null ? "" : this.city;
        this.street = cursor.getString(cursor.getColumnIndex("kozterulet_nev"));
        this.street = this.street == null ? "" : this.street;
        this.streetType = cursor.getString(cursor
                .getColumnIndex("kozterulet_tipus"));
        this.streetType = this.streetType == null ? "" : this.streetType;
        this.houseNumber = cursor.getString(cursor.getColumnIndex("hazszam"));
        this.houseNumber = this.houseNumber == null ? "" : this.houseNumber;
        this.floor = cursor.getString(cursor.getColumnIndex("emelet"));
        this.floor = this.floor == null ? "" : this.floor;
        this.door = cursor.getString(cursor.getColumnIndex("ajto"));
        this.door = this.door == null ? "" : this.door;
        this.description = cursor.getString(cursor.getColumnIndex("leiras"));
        this.description = this.description == null ? "" : this.description;
        this.openingHours = cursor.getString(cursor.getColumnIndex("nyitvatartas"));
        this.openingHours = this.openingHours == null ? "" : this.openingHours;
        this.website = cursor.getString(cursor.getColumnIndex("webcim"));
        this.website = this.website == null ? "" : this.website;
        this.phones = cursor.getString(cursor.getColumnIndex("telefonszamok"));
        this.phones = this.phones == null ? "" : this.phones;
        this.email = cursor.getString(cursor.getColumnIndex("email"));
        this.email = this.email == null ? "" : this.email;

        // On this path helyTipusId is always non-null, so findById runs even for 0. setRouteType
        // instead skips 0.
        if (helyTipusId != null) {
            // Whatever findById returns for this id is what getTitle, getIcon and getMapIcon later
            // read.
            routeType = PlaceType.findById(helyTipusId);
        }

        // Always true on this path, so a row with poi_tipus_id 0 still goes through
        // PoiType.findById; if that lookup yields a type, getIcon and getMapIcon prefer it over
        // routeType.
        if (poiTipusId != null) {
            stationType = PoiType.findById(poiTipusId);
        }

        kocsiallasId = cursor.getInt(cursor.getColumnIndex("kocsiallas_id"));

        // Only latitude and longitude are set. The altitude field is not copied into this
        // Location.
        this.location = new Location("gprov");
        this.location.setLatitude(latitude);
        this.location.setLongitude(longitude);
        // distanceTo returns metres. Without a current location the distance is 0.
        this.distance = location != null ? this.location.distanceTo(location) : 0;
    }

    /**
     * Null and 0 both mean no type and leave routeType unchanged.
     */
    private void setRouteType(final Integer location) {
        if (location != null && location != 0) {
            routeType = PlaceType.findById(location);
        }
    }

    /**
     * Same rule as setRouteType: null and 0 leave stationType as it is, which is null in the
     * parcel constructor.
     */
    private void setStationType(final Integer type) {
        if (type != null && type != 0) {
            stationType = PoiType.findById(type);
        }
    }

    /**
     * Parcel ctor.
     */
    public NearPlace(Parcel in) {
        // Reads must follow writeToParcel exactly, starting with the superclass fields.
        super(in);
        int id;
        // writeToParcel stores null as 0, and 0 comes back as null here. The other Integer fields
        // come back as 0 instead.
        kocsiallasId = (id = in.readInt()) == 0 ? null : id;
        // kocsiallasSzam has no null form, so it is read back unchanged; getNameWithCount and
        // getTitle use it as is.
        kocsiallasSzam = in.readInt();
        // helyTipusId is read before helyNev and resolved at once; setRouteType skips 0, so a
        // place whose type id was 0 keeps routeType null.
        helyTipusId = in.readInt();
        helyNev = in.readString();
        setRouteType(helyTipusId);
        // Likewise, a POI type id of 0 leaves stationType null, so getIcon falls back to
        // routeType.
        poiTipusId = in.readInt();
        setStationType(poiTipusId);
        volanId = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        // The location is rebuilt from the coordinates, while the distance is restored from the
        // parcel rather than recomputed.
        this.location = new Location("gprov");
        this.location.setLatitude(latitude);
        this.location.setLongitude(longitude);
        // Its position, right after the three coordinates, matches writeToParcel.
        this.distance = in.readDouble();
        // The twelve strings follow writeToParcel's order; because all of them are strings,
        // swapping two writes would swap the fields silently instead of failing.
        postalCode = in.readString();
        city = in.readString();
        street = in.readString();
        streetType = in.readString();
        houseNumber = in.readString();
        floor = in.readString();
        door = in.readString();
        description = in.readString();
        openingHours = in.readString();
        website = in.readString();
        phones = in.readString();
        email = in.readString();
    }

    /**
     * For example, name "Central", count 3 and format "%d. stand" give "Central,3. stand". Nothing
     * is appended when the count is 0 or less.
     */
    public String getNameWithCount(String countFormat) {
        // helyNev goes in untrimmed, unlike getWebsite, which trims it.
        final StringBuilder sb = new StringBuilder(helyNev);
        if (kocsiallasSzam > 0) {
            sb.append(',');
            // countFormat needs one conversion that accepts an int, such as %d; one that cannot,
            // such as %f, throws.
            sb.append(String.format(countFormat, kocsiallasSzam));
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDescription() {
        return helyNev;
    }

    @Override
    public String getTag() {
        return phones;
    }

    @Override
    public String getAddress() {
        return website;
    }

    @Override
    public String getPhone() {
        return description;
    }

    /**
     * The opening hours, shown as the place's details.
     */
    @Override
    public String getDetails() {
        return openingHours;
    }

    @Override
    public String getWebsite() {
        // Below 1000 m it shows rounded metres, e.g. 850.4 gives "Central (850 m)". Otherwise it
        // shows kilometres, e.g. 1234 gives "Central (1.23 Km)".
        final StringBuilder sb = new StringBuilder(helyNev.trim());
        sb.append(" (");
        // Boundary example: 999.6 m rounds to "Central (1000 m)", while exactly 1000 m takes the
        // other branch and gives "Central (1 Km)".
        if (distance < 1000) {
            // Math.round on a double returns a long, so metres never show decimals.
            sb.append(Math.round(distance));
            sb.append(" m)");
        } else {
            // DISTANCE_FORMAT follows the default locale, so the separator can be a comma, e.g.
            // "1,23 Km".
            sb.append(DISTANCE_FORMAT.format(distance / 1000));
            sb.append(" Km)");
        }
        return sb.toString();
    }

    @Override
    public String getTitle() {
        // Requires routeType to be set. Stops and stations show the stand number; other places
        // show an address such as "City, Main street 5" with empty parts left out.
        if (routeType.getType() != PlaceType.NodeType.stop &&
                routeType.getType() != PlaceType.NodeType.station) {
            // City and street are always joined by ", ", even when empty. The other parts are
            // appended only when non-empty, each after one space, e.g. floor "2" with door "" adds
            // just " 2".
            final StringBuilder sb = new StringBuilder(city);
            sb.append(", ");
            sb.append(street);
            // The null tests cover places built from a parcel; on the cursor path these hold ""
            // rather than null.
            if (streetType != null && !streetType.isEmpty()) {
                sb.append(' ');
                sb.append(streetType);
            }
            if (houseNumber != null && !houseNumber.isEmpty()) {
                sb.append(' ');
                sb.append(houseNumber);
            }
            if (floor != null && !floor.isEmpty()) {
                sb.append(' ');
                sb.append(floor);
            }
            if (door != null && !door.isEmpty()) {
                sb.append(' ');
                sb.append(door);
            }
            return sb.toString();
        } else {
            // kocsiallasSzam is formatted into the station_number string through the application
            // context, so no Context parameter is needed.
            return MainApplication.getAppContext().getResources().
                    getString(R.string.station_number, kocsiallasSzam);
        }
    }

    @Override
    public Drawable getIcon() {
        // stationType takes precedence over routeType. The result is null when neither is set.
        Drawable icon = null;
        if (stationType != null) {
            icon = stationType.getIcon();
        } else if (routeType != null) {
            icon = routeType.getIcon();
        }
        return icon;
    }

    /**
     * Same precedence as getIcon.
     */
    public BitmapDescriptor getMapIcon() {
        BitmapDescriptor mapIcon = null;
        if (stationType != null) {
            mapIcon = stationType.getIconDescriptor();
        } else if (routeType != null) {
            mapIcon = routeType.getIconRef();
        }
        return mapIcon;
    }

    @Override
    public MarkerOptions getOptions() {
        // getMapIcon returns null when neither type is set, and that null is passed to icon
        // unchanged.
        return new MarkerOptions().
                position(getLatLng()).icon(getMapIcon());
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public Integer getCategoryId() {
        return kocsiallasId;
    }

    @Override
    public PlaceType getPlaceType() {
        return routeType;
    }

    @Override
    public PoiType getPoiType() {
        return stationType;
    }

    @Override
    public Integer getCount() {
        return kocsiallasSzam;
    }

    @Override
    public Integer getPriority() {
        // Returns the same number as getCount.
        return kocsiallasSzam;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, matching super(in) at the start of the parcel constructor.
        super.writeToParcel(dest, flags);
        // Null numbers are written as 0. The order here defines the parcel layout the parcel
        // constructor reads.
        dest.writeInt(kocsiallasId != null ? kocsiallasId : 0);
        dest.writeInt(kocsiallasSzam);
        // A helyTipusId of 0 makes setRouteType leave routeType null on reading, whereas the
        // cursor constructor looked 0 up through findById.
        dest.writeInt(helyTipusId != null ? helyTipusId : 0);
        dest.writeString(helyNev);
        dest.writeInt(poiTipusId != null ? poiTipusId : 0);
        dest.writeInt(volanId != null ? volanId : 0);
        // Coordinates are written as full doubles, so the float-widened values survive a round
        // trip exactly.
        dest.writeDouble(latitude != null ? latitude : 0.0);
        dest.writeDouble(longitude != null ? longitude : 0.0);
        dest.writeDouble(altitude != null ? altitude : 0.0);
        // The distance is stored as computed, so a rebuilt place reports the distance to the
        // location given at construction, not to where the user is when it is read.
        dest.writeDouble(distance);
        // Strings go out as they are; a null string is written as null and read back as null.
        dest.writeString(postalCode);
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(streetType);
        dest.writeString(houseNumber);
        dest.writeString(floor);
        dest.writeString(door);
        dest.writeString(description);
        dest.writeString(openingHours);
        dest.writeString(website);
        dest.writeString(phones);
        dest.writeString(email);
    }

    @Override
    public String toString() {
        return "NearPlace - id:" + getId() + " name:" + getDescription() +
                " long:" + latitude + " distance:" + distance;
    }

    public double getDistance() {
        return distance;
    }

    public LatLng getLatLng() {
        // Uses the Location built at construction, which holds the same coordinates as the
        // latitude and longitude fields.
        return new LatLng(location.getLatitude(), location.getLongitude());
    }
}
