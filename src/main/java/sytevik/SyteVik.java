package sytevik;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.NamedRecord;
import app.poi.PoiType;

/**
 * A named record that also stores its PoiType in the "poi_type" column.
 */
public class SyteVik extends NamedRecord {
    /**
     * Column order used for queries by SyteVikDao. It must match the keys that toContentValues
     * writes.
     */
    public static final String[] COLUMNS = new String[] {"_id", "name",
                                                         "poi_type"};

    private PoiType poiType;

    public static final Parcelable.Creator<SyteVik> CREATOR = new Parcelable.Creator<SyteVik>() {
        @Override
        public SyteVik[] newArray(int size) {
            return new SyteVik[size];
        }

        @Override
        public SyteVik createFromParcel(Parcel source) {
            return new SyteVik(source);
        }
    };

    public SyteVik(String name, PoiType poiType) {
        super(name);
        this.poiType = poiType;
    }

    public SyteVik(Cursor cursor) {
        super(cursor);
        // The type is rebuilt from the stored integer id through PoiType.findById.
        poiType = PoiType.findById(cursor.getInt(cursor.getColumnIndex("poi_type")));
    }

    public SyteVik(Parcel source) {
        super(source);
        // Read after the superclass fields, as writeToParcel writes it; 0 stands for no type.
        poiType = PoiType.findById(source.readInt());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!super.equals(o)) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        SyteVik syteVik = (SyteVik) o;
        // Both types null counts as equal. Otherwise PoiType.equals decides.
        if (poiType == null) {
            if (syteVik.poiType != null) {
                return false;
            }
        } else if (!poiType.equals(syteVik.poiType)) {
            return false;
        }
        return true;
    }

    public PoiType getPoiType() {
        return poiType;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null type hashes as 0 to match equals. The usual 31 multiplier keeps it consistent
        // with the superclass hash.
        result = 31 * result + (poiType == null ? 0 : poiType.hashCode());
        return result;
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        values = super.toContentValues(values);
        // Precondition: poiType must be non-null here, because its id is read without a check.
        values.put("poi_type", poiType.getId());
        return values;
    }

    @Override
    public String toString() {
        return new StringBuffer().append("Sytevik ").append(super.toString()).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(poiType == null ? 0 : poiType.getId());
    }
}
