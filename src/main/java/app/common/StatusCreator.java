/*
 * Rebuilds a Status from a Parcel written as tagged fields: each header gives a field id, the
 * value is read according to that id, and unknown ids are skipped so extra fields do not break
 * reading.
 */
package app.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.reader.ParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override //android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int beginObject = ParcelReader.beginObject(parcel);
        int i = 0;
        String str = null;
        PendingIntent pendingIntent = null;
        int j = 0;
        // The end position from beginObject bounds the loop; fields may come in any order, and a
        // repeated id keeps its last value.
        while (parcel.dataPosition() < beginObject) {
            int readHeader = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(readHeader)) {
                case 1:
                    j = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    i = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 3:
                    pendingIntent = ParcelReader.readParcelable(parcel, readHeader, PendingIntent.CREATOR);
                    break;
                case 4:
                    str = ParcelReader.readString(parcel, readHeader);
                    break;
                default:
                    ParcelReader.skipField(parcel, readHeader);
                    break;
            }
        }
        ParcelReader.endObject(parcel, beginObject);
        // Absent fields keep their defaults, so a parcel holding only fields 2 and 4 gives
        // Status(0, i, null, str); field 1 becomes the first constructor argument and field 2 the
        // second.
        return new Status(j, i, pendingIntent, str);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
