/*
 * Reads a stop's name and coordinates from a cursor row and carries them through a Parcel.
 * writeToParcel writes the RowId fields first, then name, latitude and longitude. The Parcel
 * constructor reads them back in exactly that order, and CREATOR uses that constructor when
 * Android unparcels a StationRecord.
 */
package station;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import app.provider.RowId;

/**
 * A stop (a row of v_megallok): _id is the stop's id_foldhely.
 */
public class StationRecord extends RowId {
    public static final String[] COLUMNS = {"_id", "nev", "megnevezes", "latitude", "longitude",
            "sorrend", "volan_id"};
    /**
     * Android looks up this static field to rebuild StationRecord objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<StationRecord> CREATOR = new Parcelable.Creator<StationRecord>() {
        @Override
        public StationRecord createFromParcel(Parcel in) {
            return new StationRecord(in);
        }

        @Override
        public StationRecord[] newArray(int size) {
            return new StationRecord[size];
        }
    };

    private String name; // nev
    private double latitude;
    private double longitude;

    /**
     * Only nev, latitude and longitude are kept; the other COLUMNS entries are not stored here.
     */
    public StationRecord(Cursor cursor) {
        super(cursor);
        name = cursor.getString(cursor.getColumnIndex("nev"));
        latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
    }

    /**
     * Must read in the same order writeToParcel writes, or the name and coordinates are read from
     * the wrong offsets.
     */
    public StationRecord(Parcel in) {
        super(in);
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        // The coordinates are primitives, so, unlike RunStop, this never throws for missing
        // values.
        return new LatLng(latitude, longitude);
    }

    /**
     * The stop's id_foldhely, which is its _id.
     */
    public int getGeoId() {
        return getId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
