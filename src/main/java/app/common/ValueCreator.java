package app.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ValueCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String str;
        long j;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        int i = 0;
        long value = -1;
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    str = SafeParcelReader.createString(parcel, readHeader);
                    j = value;
                    break;
                case 2:
                    str = name;
                    i = SafeParcelReader.readInt(parcel, readHeader);
                    j = value;
                    break;
                case 3:
                    str = name;
                    j = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    str = name;
                    j = value;
                    break;
            }
            value = j;
            name = str;
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Feature(name, i, value);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new Feature[size];
    }
}
