/*
 * Keeps a saved place with its PoiType alongside the NamedRecord fields. It converts to and from a
 * cursor row, ContentValues and a Parcel, storing the type as its integer id. equals and hashCode
 * extend the superclass versions with the type, so two places that differ only in type are not
 * equal.
 */
package favouriteplace;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.NamedRecord;
import app.poi.PoiType;

/**
 * A named record that also stores its PoiType in the "poi_type" column.
 */
public class FavouritePlace extends NamedRecord {
    /**
     * Column order used for queries by FavouritePlaceDao. It must match the keys that toContentValues
     * writes.
     */
    public static final String[] COLUMNS = new String[] {"_id", "name",
                                                         "poi_type"};

    /**
     * May be null, since writeToParcel, equals and hashCode all handle null. Only toContentValues
     * requires a value.
     */
    private PoiType poiType;

    /**
     * Lets Android rebuild a FavouritePlace from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<FavouritePlace> CREATOR = new Parcelable.Creator<FavouritePlace>() {
        @Override
        public FavouritePlace[] newArray(int size) {
            return new FavouritePlace[size];
        }

        @Override
        public FavouritePlace createFromParcel(Parcel source) {
            return new FavouritePlace(source);
        }
    };

    /**
     * poiType may be null here, but such an object then fails in toContentValues.
     */
    public FavouritePlace(String name, PoiType poiType) {
        super(name);
        this.poiType = poiType;
    }

    public FavouritePlace(Cursor cursor) {
        super(cursor);
        // The type is rebuilt from the stored integer id through PoiType.findById.
        poiType = PoiType.findById(cursor.getInt(cursor.getColumnIndex("poi_type")));
    }

    public FavouritePlace(Parcel source) {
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
        // Classes are compared exactly, so a subclass instance never equals a FavouritePlace.
        if (getClass() != o.getClass()) {
            return false;
        }
        FavouritePlace other = (FavouritePlace) o;
        // Both types null counts as equal. Otherwise PoiType.equals decides.
        if (poiType == null) {
            if (other.poiType != null) {
                return false;
            }
        } else if (!poiType.equals(other.poiType)) {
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
        // Adds only a prefix, so the type does not appear in the text.
        return new StringBuffer().append("FavouritePlace ").append(super.toString()).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(poiType == null ? 0 : poiType.getId());
    }
}
