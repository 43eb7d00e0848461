/*
 * Holds one timetable run, read either from a database cursor row or from a parcel. The cursor
 * constructor parses the text columns with the shared DATE_FORMAT, TIME_FORMAT and CALENDAR,
 * keeping only the hour and minute of the start time. writeToParcel and the parcel constructor
 * move the same fields in one fixed order, with the date turned back into text and the vehicle
 * type carried as its id. equals and hashCode cover every field and the RowId part. CREATOR turns
 * a parcel that cannot be read into null.
 */
package app.model;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.main.Direction;
import app.main.VehicleType;
import app.provider.RowId;

public class Run extends RowId {

    /**
     * The full class name, used as the log tag by CREATOR through getTag.
     */
    private final static String TAG = Run.class.getName();

    /**
     * The cursor constructor looks up every column by name, so a query projection must include all
     * of these; their order does not matter.
     */
    public final static String[] COLUMNS = new String[]{
            "_id",
            "jarat_nev",
            "indulas",
            "id_menetido",
            "nyomvonal_nev",
            "kozlekedesi_jel",
            "id_nyomvonal",
            "volan_id",
            "vonal_nev",
            "datum",
            "irany",
            "jelzes",
            "jarmu_tipus_id",
            "alacsony_padlos"
    };

    /**
     * SimpleDateFormat is not thread-safe. These shared instances must only be used from one
     * thread at a time.
     */
    @SuppressLint("SimpleDateFormat")
    static public final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("SimpleDateFormat")
    static public final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    /**
     * The constructor mutates this shared Calendar while reading the start time, so it has the
     * same single-thread rule as the formats.
     */
    static final public Calendar CALENDAR = Calendar.getInstance();

    static String getTag(){
        return TAG;
    }

    private String name;
    private int startHour;
    private int startMinute;
    /**
     * Read from id_menetido. It is carried through parcels and compared by equals, but has no
     * getter.
     */
    private int duration;
    private Integer lineId;
    private String sign;
    private Integer vehicleId;
    private String lineName;
    private Date date;
    private Direction direction;
    private String signum;
    private boolean lowFloor;
    /**
     * Never null after either constructor, because fromId always returns a constant.
     */
    private VehicleType vehicleType;

    private String routeName;

    public Integer getLineId() {
        return lineId;
    }

    /**
     * Returns signum, read from jelzes. The sign field, read from kozlekedesi_jel, has no getter.
     */
    public String getSign() {
        return signum;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public boolean isLowFloor() {
        return lowFloor;
    }

    public String getName() {
        return name;
    }

    public String getLineName() {
        return lineName;
    }

    /**
     * Throws ParseException if indulas is not HH:mm:ss or datum is not yyyy-MM-dd.
     */
    public Run(Cursor cursor) throws ParseException {
        super(cursor);
        name = cursor.getString(cursor.getColumnIndex("jarat_nev"));
        String startStr = cursor.getString(cursor.getColumnIndex("indulas"));
        // Only hour and minute are kept. For example, "14:05:30" gives startHour 14 and
        // startMinute 5, and the seconds are dropped.
        Date timeDate = TIME_FORMAT.parse(startStr);
        // TIME_FORMAT and CALENDAR both took the default time zone when the class loaded, so the
        // hour read back equals the hour parsed.
        CALENDAR.setTimeInMillis(timeDate.getTime());
        startHour = CALENDAR.get(Calendar.HOUR_OF_DAY);
        startMinute = CALENDAR.get(Calendar.MINUTE);

        duration = cursor.getInt(cursor.getColumnIndex("id_menetido"));
        sign = cursor.getString(cursor.getColumnIndex("kozlekedesi_jel"));
        lineId = cursor.getInt(cursor.getColumnIndex("id_nyomvonal"));
        vehicleId = cursor.getInt(cursor.getColumnIndex("volan_id"));
        lineName = cursor.getString(cursor.getColumnIndex("vonal_nev"));
        String dateRaw = cursor.getString(cursor.getColumnIndex("datum"));
        // Parsed to midnight of that day in the default time zone.
        date = DATE_FORMAT.parse(dateRaw);

        String  dir = cursor.getString(cursor.getColumnIndex("irany"));
        // Spaces are stripped before building the Direction. The Parcel constructor skips this and
        // uses the written normalized value as is.
        direction = new Direction(dir.replace(" ", ""), false);

        signum = cursor.getString(cursor.getColumnIndex("jelzes"));
        int vehicleTypeValue = cursor.getInt(cursor.getColumnIndex("jarmu_tipus_id"));
        vehicleType = VehicleType.fromId(vehicleTypeValue);
        routeName = cursor.getString(cursor.getColumnIndex("nyomvonal_nev"));
        int lowFloor_ = cursor.getInt(cursor.getColumnIndex("alacsony_padlos"));
        // Only the value 1 counts as low floor. Any other value, such as 0, 2 or -1, gives false.
        lowFloor = lowFloor_ == 1 ? true : false;
    }

    /**
     * Reads must stay in exactly the order writeToParcel writes. Any change to one side must be
     * mirrored on the other.
     */
    public Run(Parcel in) throws ParseException {
        super(in);
        // Starts right after the RowId fields that super(in) has read, which matches writeToParcel
        // calling super.writeToParcel first.
        name = in.readString();
        startHour = in.readInt();
        startMinute = in.readInt();
        duration = in.readInt();
        sign = in.readString();
        // writeToParcel writes a null lineId or vehicleId as 0. After a round trip these come back
        // as 0, not null, so the copy no longer equals the original.
        lineId = in.readInt();
        vehicleId = in.readInt();
        lineName = in.readString();
        date = DATE_FORMAT.parse(in.readString());
        direction = new Direction(in.readString(), false);
        signum = in.readString();
        // writeToParcel stores toId, not the ordinal, so fromId is the matching decode. For
        // example, Tram goes out as 3 and comes back as Tram.
        vehicleType = VehicleType.fromId(in.readInt());
        routeName = in.readString();
        // writeToParcel writes only 1 or 0 here, so the flag comes back unchanged.
        lowFloor = in.readInt() == 1 ? true : false;
    }

    /**
     * The getClass check means a subclass instance never equals a Run. Every field compared here
     * must also feed hashCode below.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The RowId part must match first. Only then are the Run fields compared.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Run other = (Run) obj;
        if (date == null) {
            if (other.date != null) {
                return false;
            }
        } else if (!date.equals(other.date)) {
            return false;
        }
        if (direction == null) {
            if (other.direction != null) {
                return false;
            }
        } else if (!direction.equals(other.direction)) {
            return false;
        }
        if (duration != other.duration) {
            return false;
        }
        if (lineId == null) {
            if (other.lineId != null) {
                return false;
            }
        } else if (!lineId.equals(other.lineId)) {
            return false;
        }
        if (lineName == null) {
            if (other.lineName != null) {
                return false;
            }
        } else if (!lineName.equals(other.lineName)) {
            return false;
        }
        if (lowFloor != other.lowFloor) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (routeName == null) {
            if (other.routeName != null) {
                return false;
            }
        } else if (!routeName.equals(other.routeName)) {
            return false;
        }
        if (sign == null) {
            if (other.sign != null) {
                return false;
            }
        } else if (!sign.equals(other.sign)) {
            return false;
        }
        if (signum == null) {
            if (other.signum != null) {
                return false;
            }
        } else if (!signum.equals(other.signum)) {
            return false;
        }
        if (startHour != other.startHour) {
            return false;
        }
        if (startMinute != other.startMinute) {
            return false;
        }
        // Enum constants are singletons, so == is enough to compare vehicle types.
        if (vehicleType != other.vehicleType) {
            return false;
        }
        if (vehicleId == null) {
            if (other.vehicleId != null) {
                return false;
            }
        } else if (!vehicleId.equals(other.vehicleId)) {
            return false;
        }
        return true;
    }

    /**
     * This must hash the same fields equals compares. 1231 and 1237 are the values
     * Boolean.hashCode uses for true and false.
     */
    public int hashCode() {
        // Starts from the RowId hash, then for each field multiplies by 31 and adds that field's
        // hash, in the same field order as equals.
        int result = super.hashCode();
        result = 31 * result + (date == null ? 0 : date.hashCode());
        result = 31 * result + (direction == null ? 0 : direction.hashCode());
        result = 31 * result + duration;
        result = 31 * result + (lineId == null ? 0 : lineId.hashCode());
        result = 31 * result + (lineName == null ? 0 : lineName.hashCode());
        result = 31 * result + (lowFloor ? 1231 : 1237);
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (routeName == null ? 0 : routeName.hashCode());
        result = 31 * result + (sign == null ? 0 : sign.hashCode());
        result = 31 * result + (signum == null ? 0 : signum.hashCode());
        result = 31 * result + startHour;
        result = 31 * result + startMinute;
        // Enum hashCode is identity based, so this hash can differ from one process to the next
        // and is not fit to be stored.
        result = 31 * result + (vehicleType == null ? 0 : vehicleType.hashCode());
        result = 31 * result + (vehicleId == null ? 0 : vehicleId.hashCode());
        return result;
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }

    public String getRouteName() {
        return routeName;
    }

    public String toString() {
        return new StringBuffer("Run id:")
                .append(getId())
                .append("name:")
                .append(name)
                .append(", startHour:")
                .append(startHour)
                .append(", startMin:")
                .append(startMinute)
                .append(", duringTime")
                .append(duration)
                .append(", sign")
                .append(sign)
                .append(", lineId:")
                .append(lineId)
                .append(", volanId;")
                .append(vehicleId)
                .append(", lineName:")
                .append(lineName)
                .append(", date:")
                .append(date)
                .append(", direction:")
                .append(direction)
                .append(", signum:")
                .append(signum)
                .append(", lowfloor:")
                .append(lowFloor).toString();
    }

    public Date getDate() {
        return date;
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * date and direction must be non-null here. Only the day survives DATE_FORMAT, so any time of
     * day in date is lost.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // RowId writes its fields first, and the parcel constructor reads them back through
        // super(in) in the same place.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(startHour);
        dest.writeInt(startMinute);
        dest.writeInt(duration);
        dest.writeString(sign);
        dest.writeInt(lineId == null ? 0 : lineId);
        dest.writeInt(vehicleId == null ? 0 : vehicleId);
        dest.writeString(lineName);
        // Only the day is written. Example: a date of 2020-03-05 at 10:30 comes back as 2020-03-05
        // at midnight.
        dest.writeString(DATE_FORMAT.format(date));
        // Only the normalized text is written. The parcel constructor builds the Direction from it
        // with false, as the cursor constructor does.
        dest.writeString(direction.getNormalizedDirection());
        dest.writeString(signum);
        // Written with toId as a value from 1 to 3, not as the ordinal that
        // VehicleType.writeToParcel uses.
        dest.writeInt(VehicleType.toId(vehicleType));
        dest.writeString(routeName);
        dest.writeInt(lowFloor ? 1 : 0);

    }


    /**
     * Any exception while reading, such as a ParseException from a bad date string, is logged and
     * gives null, so callers of createFromParcel must handle a null Run.
     */
    public static final Parcelable.Creator<Run> CREATOR = new Parcelable.Creator<Run>() {
        public Run createFromParcel(Parcel in) {
            try {
                return new Run(in);
            } catch (Exception ex) {
                Log.e(Run.getTag(), String.format("createfromparcel error:%s", ex));
            }
            return null;
        }

        public Run[] newArray(int size) {
            return new Run[size];
        }
    };

}
