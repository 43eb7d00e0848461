/*
 * Holds a saved line with a detail text and a vehicle type on top of the NamedRecord fields. It
 * moves between a database row, ContentValues and a Parcel. Each form stores the vehicle type as
 * its integer id through VehicleType.toId and rebuilds it with VehicleType.fromId.
 */
package favourite;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.NamedRecord;
import app.main.VehicleType;

/**
 * A favourite timetable line: its name (vonal_nev), description and vehicle type.
 */
public class FavouriteLine extends NamedRecord {

    /**
     * These are the columns LineDao.getColumns reports for the table "line".
     */
    public static final String[] COLUMNS = {"_id", "name", "detail", "vehicle_type"};
    /**
     * Lets Android rebuild a FavouriteLine from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<FavouriteLine> CREATOR = new Parcelable.Creator<FavouriteLine>() {
        @Override
        public FavouriteLine[] newArray(int size) {
            return new FavouriteLine[size];
        }

        @Override
        public FavouriteLine createFromParcel(Parcel source) {
            return new FavouriteLine(source);
        }
    };

    private String detail;
    private VehicleType vehicleType;

    public FavouriteLine(String name, String detail, VehicleType vehicleType) {
        super(name);
        this.detail = detail;
        this.vehicleType = vehicleType;
    }

    /**
     * Reads in the order writeToParcel writes: superclass fields, then detail, then the vehicle
     * type id. Changing one side means changing the other.
     */
    public FavouriteLine(Parcel source) {
        super(source);
        this.detail = source.readString();
        this.vehicleType = VehicleType.fromId(source.readInt());
    }

    /**
     * getColumnIndex gives -1 for a missing column, so the cursor must include detail and
     * vehicle_type.
     */
    public FavouriteLine(Cursor cursor) {
        super(cursor);
        this.detail = cursor.getString(cursor.getColumnIndex("detail"));
        this.vehicleType = VehicleType.fromId(cursor.getInt(cursor.getColumnIndex("vehicle_type")));
    }

    public String getDetail() {
        return detail;
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        values = super.toContentValues(values);
        values.put("detail", detail);
        values.put("vehicle_type", VehicleType.toId(vehicleType));
        return values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(detail);
        dest.writeInt(VehicleType.toId(vehicleType));
    }
}
