package app.common;

import android.os.Parcel;
import android.os.Parcelable;

import app.reader.ParcelReader;

public final class ValueCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String str;
        long j;
        int end = ParcelReader.beginObject(parcel);
        String name = null;
        int i = 0;
        long value = -1;
        while (parcel.dataPosition() < end) {
            int readHeader = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(readHeader)) {
                case 1:
                    str = ParcelReader.readString(parcel, readHeader);
                    j = value;
                    break;
                case 2:
                    str = name;
                    i = ParcelReader.readInt(parcel, readHeader);
                    j = value;
                    break;
                case 3:
                    str = name;
                    j = ParcelReader.readLong(parcel, readHeader);
                    break;
                default:
                    ParcelReader.skipField(parcel, readHeader);
                    str = name;
                    j = value;
                    break;
            }
            value = j;
            name = str;
        }
        ParcelReader.endObject(parcel, end);
        return new Feature(name, i, value);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new Feature[size];
    }
}
