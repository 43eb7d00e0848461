/*
 * A named record with an optional station number that can be rebuilt from a Parcel or a database
 * Cursor, and written back to both. The number is stored in ContentValues under "number" and
 * parcelled as a string after the parent's fields. Equality and hashing combine the parent's
 * result with the number.
 */
package station.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import app.database.NamedRecord;

public class Station extends NamedRecord {

    /**
     * StationDao returns this list from getColumns, and the Cursor constructor looks up the
     * "number" entry by name.
     */
    public static final String[] COLUMNS = {"_id", "name", "number"};
    public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }

        @Override
        public Station createFromParcel(Parcel source) {
            return new Station(source);
        }
    };

    private Integer number;

    public Station(String stationName, Integer stationNumber) {
        super(stationName);
        this.number = stationNumber;
    }

    public Station(Parcel source) {
        super(source);
        // Reads the parent's fields first and then the number as a decimal string, matching the
        // write order in writeToParcel. A null string throws NullPointerException and a
        // non-numeric one throws NumberFormatException.
        this.number = Integer.valueOf(Objects.requireNonNull(source.readString()));
    }

    public Station(Cursor cursor) {
        super(cursor);
        // The cursor must include a "number" column, for example one queried with COLUMNS.
        this.number = cursor.getInt(cursor.getColumnIndex("number"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        if (getClass() != o.getClass()) return false;
        Station station = (Station) o;
        // Two null numbers count as equal; a null and a non-null number do not.
        if (this.number == null) {
            if (station.number != null) {
                return false;
            }
        } else if (!this.number.equals(station.number)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: a parent hash of 5 and number 12 give 5 * 31 + 12 = 167; a null number adds 0.
        int result = (super.hashCode() * 31);
        return result + (this.number == null ? 0 : this.number.hashCode());
    }

    public Integer getNumber() {
        return this.number;
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        // Uses whatever instance the parent returns, so the number lands in the same values as the
        // name.
        values = super.toContentValues(values);
        values.put("number", this.number);
        return values;
    }

    @Override
    public String toString() {
        return "Station " + super.toString() + ", stationNumber:" + this.number;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // read back as a string by the Parcel constructor
        dest.writeString(this.number.toString());
    }
}
