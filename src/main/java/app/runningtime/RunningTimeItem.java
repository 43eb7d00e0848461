/*
 * A Parcelable value for one row whose column names are listed in COLUMNS, and it is built only
 * from a Parcel. The Parcel constructor and writeToParcel move RowId's part and then the five
 * fields in one fixed order. equals and hashCode check RowId's state and the same five fields, so
 * a field added here must be added in all four places. Nulls in the two Integer fields become 0 on
 * the way through a Parcel.
 */
package app.runningtime;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import app.provider.RowId;

/**
 * idotablazat ido elemei
 */
public class RunningTimeItem extends RowId {
    //---------------------------------------------------------------------------------------------
    /**
     * oszlop nevek tomb
     */
    public final static String[] COLUMNS = new String[]{
            BaseColumns._ID,
            "sorrend",
            "id_kocsiallas",
            "menet_ido",
            "osszegzett_menetido",
            "volan_id"
    };
    /**
     * log tag
     */
    private final static String TAG = RunningTimeItem.class.getName();
    /**
     * Creator a parcel miatt
     */
    public final static Parcelable.Creator<RunningTimeItem> CREATOR = new Parcelable.Creator<RunningTimeItem>() {
        @Override
        public RunningTimeItem createFromParcel(final Parcel source) {
            // The Parcelable framework finds this through the static field that must be named
            // CREATOR.
            return new RunningTimeItem(source);
        }

        @Override
        public RunningTimeItem[] newArray(final int size) {
            // The array starts with every slot null.
            return new RunningTimeItem[size];
        }
    };
    //---------------------------------------------------------------------------------------------
    /**
     * sorrend
     */
    private int order;
    /**
     * kocsiallas azonosito
     */
    private Integer stationId;
    /**
     * menet ido
     */
    private int time;
    /**
     * osszegzett menet ido
     */
    private int sumTime;
    /**
     * volan azonosito
     */
    private Integer volanId;
    //---------------------------------------------------------------------------------------------

    /**
     * konstruktor
     *
     * @param source parcel adattartalom
     */
    public RunningTimeItem(final Parcel source) {
        // The read order must match writeToParcel exactly: the RowId part first, then order,
        // stationId, time, sumTime, volanId.
        super(source);
        order = source.readInt();
        // A null stationId is written as 0, so after a parcel round trip it is 0, never null. Such
        // a copy is not equal to the original.
        stationId = source.readInt();
        time = source.readInt();
        sumTime = source.readInt();
        // volanId changes the same way: a null comes back as 0.
        volanId = source.readInt();
    }

    /**
     * The RowId part is compared first, then all five fields. The Integer fields are compared
     * null-safely.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        // RowId's own state must match before any field here is looked at.
        if (!super.equals(other)) {
            return false;
        }
        boolean result;
        // Exact class match, so an instance of a subclass is never equal to a RunningTimeItem.
        if (getClass() != other.getClass()) {
            result = false;
        } else {
            final RunningTimeItem otherItem = (RunningTimeItem) other;
            if (order != otherItem.order) {
                result = false;
            } else if (stationId == null) {
                result = otherItem.stationId == null;
            } else {
                result = stationId.equals(otherItem.stationId);
            }
            // Each later field is compared only while result is still true, so the first mismatch
            // decides, as in a chain of &&.
            if (result) {
                if (sumTime != otherItem.sumTime) {
                    result = false;
                }
                if (result) {
                    if (time != otherItem.time) {
                        result = false;
                    }
                    if (result) {
                        // Both null gives true; one null and one set gives false.
                        if (volanId == null) {
                            result = otherItem.volanId == null;
                        } else {
                            result = volanId.equals(otherItem.volanId);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * hash kod
     *
     * @return az hash kod szam
     */
    @Override
    public int hashCode() {
        // This uses the same fields as equals, so equal items always get equal hash codes.
        int result = super.hashCode();
        // With a super hash of 1, order 2 and every other field 0 or null, the steps give 33,
        // 1023, 31713, 983103 and 30476193.
        result = 31 * result + order;
        // A null stationId and a 0 stationId hash alike, so a parcel copy keeps the hash even
        // though it is no longer equal.
        result = 31 * result + ((stationId == null) ? 0 : stationId.hashCode());
        result = 31 * result + sumTime;
        result = 31 * result + time;
        result = 31 * result + ((volanId == null) ? 0 : volanId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null Integer fields print as null.
        final StringBuffer result = new StringBuffer("RunningTimeItem id:");
        result.append(getId());
        result.append(", order:");
        result.append(order);
        result.append(",stationId:");
        result.append(stationId);
        result.append(", time:");
        result.append(time);
        result.append(", sumtime:");
        result.append(sumTime);
        result.append(", volanId:");
        result.append(volanId);
        return result.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The RowId part goes out first because the Parcel constructor reads it first through
        // super(source).
        super.writeToParcel(dest, flags);
        dest.writeInt(order);
        // Both nullable Integers go out as 0 when null, because writeInt takes no null.
        dest.writeInt((null == stationId) ? 0 : stationId);
        dest.writeInt(time);
        dest.writeInt(sumTime);
        dest.writeInt((null == volanId) ? 0 : volanId);
    }
}
