/*
 * Carries one arrival at a stop and shows it in lists through ListItem: the line name is the
 * title, the route name is the name, the arrival time is the timestamp and the vehicle type is the
 * info. Both constructors parse the arrival text with the shared DATE_FORMAT and turn the type id
 * into a VehicleType. writeToParcel does the reverse with DATE_FORMAT.format and VehicleType.toId.
 * There are no setters, so fields change only in the constructors, and the static formatter and
 * calendar are the only state shared between instances.
 */
package app.transit;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.util.Log;

import app.adapter.ListItem;
import app.main.VehicleType;
import app.provider.RowId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One smartinfolocal row, built from a Cursor or a Parcel. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
public class SmartInfoLocal extends RowId implements ListItem {
    /**
     * Looked up by the field name CREATOR when a Parcel rebuilds the object. Code that reads
     * arrays must allow null slots.
     */
    public static final Parcelable.Creator<SmartInfoLocal> CREATOR = new Parcelable.Creator<SmartInfoLocal>() {
        // This method is used to re-create the object.
        @Override
        public SmartInfoLocal createFromParcel(Parcel in) {
            // Any failure while reading, including an unparseable arrival time, is logged and
            // yields a null element instead of an exception.
            try {
                return new SmartInfoLocal(in);
            } catch (Exception e) {
                Log.e(TAG, "createfromparcel error:" + e);
            }
            return null;
        }

        @Override
        public SmartInfoLocal[] newArray(int size) {
            return new SmartInfoLocal[size];
        }
    };
    /**
     * Shared by parsing and formatting in every instance. SimpleDateFormat is not synchronized, so
     * use it from one thread at a time. Second precision only: milliseconds do not survive a
     * Parcel round trip.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Shared scratch calendar for getDelay; its setTime and get calls must not interleave across
     * threads.
     */
    public static final Calendar CALENDAR = Calendar.getInstance();
    /**
     * The Cursor constructor reads columns by position in this array, so reordering entries
     * changes which column feeds which field. Index 0 is not read here.
     */
    public static final String[] COLUMNS = new String[]{BaseColumns._ID, "vonal_nev", "nyomvonal_nev", "menetrendi_erkezes", "alacsony_tipus", "jarmu_tipus_id", "nyomvonal_id", "jarat_id", "menetrendi_varakozas_perc", "menetrendi_varakozas_masodperc", "megalloban", "megallo_nev", "kocsiallas_id", "volan_id"};
    private static final String TAG = SmartInfoLocal.class.getName();
    private String lineName;
    /**
     * routeId comes from COLUMNS[6] and routeName from COLUMNS[2]; the indices do not follow the
     * field order.
     */
    private Integer routeId;
    private String routeName;
    /**
     * Never null after either constructor, because DATE_FORMAT.parse throws rather than returning
     * null.
     */
    private Date arriveTime;
    private boolean lowFloor;
    private VehicleType vehicleType;
    private Integer journeyId;
    /**
     * waitMin and waitSec come from two separate columns, and nothing here adds them together.
     */
    private int waitMin;
    private int waitSec;
    private boolean inStation;
    private Integer stationId;
    private String stationName;
    private Integer vehicleId;
    /**
     * Not read from a Cursor or Parcel, and not part of equals, hashCode or writeToParcel.
     */
    private int revision = 0;

    /**
     * Expects a cursor positioned on a row that has every listed column. Integer fields are never
     * null after this constructor.
     */
    public SmartInfoLocal(Cursor cursor) throws ParseException {
        // Columns are looked up by name, so the cursor's own column order does not matter, only
        // that each name is present.
        this.lineName = cursor.getString(cursor.getColumnIndex(COLUMNS[1]));
        this.routeId = cursor.getInt(cursor.getColumnIndex(COLUMNS[6]));
        this.routeName = cursor.getString(cursor.getColumnIndex(COLUMNS[2]));
        final String dateString = cursor.getString(cursor.getColumnIndex(COLUMNS[3]));
        // Throws ParseException unless the text matches DATE_FORMAT.
        this.arriveTime = DATE_FORMAT.parse(dateString);
        // Any non-zero value counts as true, so 2 also reads as low floor.
        this.lowFloor = cursor.getInt(cursor.getColumnIndex(COLUMNS[4])) != 0;
        final int vehicleTypeId = cursor.getInt(cursor.getColumnIndex(COLUMNS[5]));
        this.vehicleType = VehicleType.fromId(vehicleTypeId);
        this.journeyId = cursor.getInt(cursor.getColumnIndex(COLUMNS[7]));
        // waitSec is read before waitMin here too. Reading by name makes the order irrelevant, but
        // it mirrors the Parcel constructor.
        this.waitSec = cursor.getInt(cursor.getColumnIndex(COLUMNS[9]));
        this.waitMin = cursor.getInt(cursor.getColumnIndex(COLUMNS[8]));
        this.inStation = cursor.getInt(cursor.getColumnIndex(COLUMNS[10])) != 0;
        this.stationId = cursor.getInt(cursor.getColumnIndex(COLUMNS[12]));
        this.stationName = cursor.getString(cursor.getColumnIndex(COLUMNS[11]));
        this.vehicleId = cursor.getInt(cursor.getColumnIndex(COLUMNS[13]));
    }

    /**
     * Reads in exactly the order writeToParcel writes: superclass state first, and waitSec before
     * waitMin.
     */
    public SmartInfoLocal(Parcel in) throws ParseException {
        // RowId reads its part of the parcel first, matching super.writeToParcel in writeToParcel.
        super(in);
        this.lineName = in.readString();
        this.routeId = in.readInt();
        this.routeName = in.readString();
        final String dateString = in.readString();
        // A ParseException here leaves the constructor, and CREATOR turns it into a null result.
        this.arriveTime = DATE_FORMAT.parse(dateString);
        this.lowFloor = in.readInt() != 0;
        this.vehicleType = VehicleType.fromId(in.readInt());
        this.journeyId = in.readInt();
        this.waitSec = in.readInt();
        this.waitMin = in.readInt();
        this.inStation = in.readInt() != 0;
        // Integers written as 0 for null come back as 0, so these fields are never null after
        // reading.
        this.stationId = in.readInt();
        this.stationName = in.readString();
        this.vehicleId = in.readInt();
    }

    @Override
    public Integer getSourceId() {
        // The stop id serves as the list item's source id.
        return stationId;
    }

    @Override
    public Integer getGroupKey() {
        // Items that share a journeyId form one group.
        return journeyId;
    }

    @Override
    public String getTitle() {
        return lineName;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Compares superclass state and every field except revision. hashCode uses the same
        // fields, so keep the two in step.
        if (this == obj)
            return true;
        // RowId's state is compared before any field here.
        if (!super.equals(obj))
            return false;
        // Exact class match, so a subclass instance never equals a SmartInfoLocal.
        if (getClass() != obj.getClass())
            return false;
        SmartInfoLocal other = (SmartInfoLocal) obj;
        // Each reference field passes when both are null or when equals holds; the primitives
        // compare with !=.
        if (arriveTime == null) {
            if (other.arriveTime != null)
                return false;
        } else if (!arriveTime.equals(other.arriveTime))
            return false;
        if (journeyId == null) {
            if (other.journeyId != null)
                return false;
        } else if (!journeyId.equals(other.journeyId))
            return false;
        if (inStation != other.inStation)
            return false;
        if (lineName == null) {
            if (other.lineName != null)
                return false;
        } else if (!lineName.equals(other.lineName))
            return false;
        if (lowFloor != other.lowFloor)
            return false;
        if (routeId == null) {
            if (other.routeId != null)
                return false;
        } else if (!routeId.equals(other.routeId))
            return false;
        if (routeName == null) {
            if (other.routeName != null)
                return false;
        } else if (!routeName.equals(other.routeName))
            return false;
        if (stationId == null) {
            if (other.stationId != null)
                return false;
        } else if (!stationId.equals(other.stationId))
            return false;
        if (stationName == null) {
            if (other.stationName != null)
                return false;
        } else if (!stationName.equals(other.stationName))
            return false;
        // vehicleType is compared by reference with !=, not with equals.
        if (vehicleType != other.vehicleType)
            return false;
        if (vehicleId == null) {
            if (other.vehicleId != null)
                return false;
        } else if (!vehicleId.equals(other.vehicleId))
            return false;
        if (waitMin != other.waitMin)
            return false;
        if (waitSec != other.waitSec)
            return false;
        return true;
    }

    @Override
    public int getDelay() {
        // Minute-of-hour field of the arrival time, not a difference. An arrival at 14:37:05 gives
        // 37. Uses the shared CALENDAR and the default time zone, the same zone DATE_FORMAT uses.
        CALENDAR.setTime(getTimestamp());
        // Since arriveTime is never null after construction, setTime always receives a Date.
        return CALENDAR.get(Calendar.MINUTE);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // 1231 and 1237 follow Boolean.hashCode. The field list mirrors equals.
        int result = super.hashCode();
        result = 31 * result + (arriveTime == null ? 0 : arriveTime.hashCode());
        result = 31 * result + (journeyId == null ? 0 : journeyId.hashCode());
        // With inStation true and lowFloor false, these two steps add 1231 and then 1237 to 31
        // times the running value.
        result = 31 * result + (inStation ? 1231 : 1237);
        result = 31 * result + (lineName == null ? 0 : lineName.hashCode());
        result = 31 * result + (lowFloor ? 1231 : 1237);
        result = 31 * result + (routeId == null ? 0 : routeId.hashCode());
        result = 31 * result + (routeName == null ? 0 : routeName.hashCode());
        result = 31 * result + (stationId == null ? 0 : stationId.hashCode());
        result = 31 * result + (stationName == null ? 0 : stationName.hashCode());
        result = 31 * result + (vehicleType == null ? 0 : vehicleType.hashCode());
        result = 31 * result + (vehicleId == null ? 0 : vehicleId.hashCode());
        // With waitMin 3 and waitSec 20 on a running value r, the last two steps give 31 * (31 * r
        // + 3) + 20.
        result = 31 * result + waitMin;
        result = 31 * result + waitSec;
        return result;
    }

    @Override
    public Date getTimestamp() {
        // The stored Date is returned, not a copy, so calling setTime on it changes this item's
        // equals and hashCode.
        return arriveTime;
    }

    @Override
    public VehicleType getInfo() {
        return vehicleType;
    }

    @Override
    public String getName() {
        return routeName;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("SmartInfoLocal:");
        // RowId's toString follows right after the prefix.
        builder.append(super.toString());
        builder.append(", lineName:").append(lineName);
        builder.append(", routeId:").append(routeId);
        builder.append(", routeName:").append(routeName);
        builder.append(", arriveTime:").append(arriveTime);
        builder.append(", lowFloor:").append(lowFloor);
        builder.append(", vehicelType:").append(vehicleType);
        // The ductId and volanId labels print journeyId and vehicleId.
        builder.append(", ductId:").append(journeyId);
        builder.append(", waitMin:").append(waitMin);
        builder.append(", waitSec:").append(waitSec);
        builder.append(", inStation:").append(inStation);
        builder.append(", stationName:").append(stationName);
        builder.append(", stationId:").append(stationId);
        builder.append(", volanId:").append(vehicleId);
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The superclass state is written before any field here, since the Parcel constructor
        // begins with super(in).
        super.writeToParcel(out, flags);
        out.writeString(lineName);
        // Null Integers are written as 0 and read back as 0. A round-tripped object can therefore
        // fail equals against the original.
        out.writeInt(routeId != null ? routeId : 0);
        out.writeString(routeName);
        // Written as text and parsed again on read, so sub-second precision is lost.
        out.writeString(DATE_FORMAT.format(arriveTime));
        // Booleans go out as 1 or 0 and come back through != 0.
        out.writeInt(lowFloor ? 1 : 0);
        // VehicleType.toId must undo fromId, or the type changes across a Parcel.
        out.writeInt(VehicleType.toId(vehicleType));
        out.writeInt(journeyId != null ? journeyId : 0);
        // waitSec goes before waitMin, the order in which the Parcel constructor reads them.
        out.writeInt(waitSec);
        out.writeInt(waitMin);
        out.writeInt(inStation ? 1 : 0);
        out.writeInt(stationId != null ? stationId : 0);
        // Parcel.writeString accepts null and readString returns it, so String fields keep a null
        // where Integer fields turn to 0.
        out.writeString(stationName);
        out.writeInt(vehicleId != null ? vehicleId : 0);
    }
}
