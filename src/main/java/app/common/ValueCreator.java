/*
 * Rebuilds a Feature from a safe-parcel Parcel: it walks the tagged fields up to the end position
 * taken from the header, keeps the name, legacy version and value it finds, skips unknown ids, and
 * builds the Feature at the end.
 */
package app.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ValueCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String nextName;
        long nextValue;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        int legacyVersion = 0;
        // The value defaults to -1 and the version to 0, so a parcel holding only field 1 gives
        // Feature(name, 0, -1).
        long value = -1;
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    nextName = SafeParcelReader.createString(parcel, readHeader);
                    nextValue = value;
                    break;
                case 2:
                    nextName = name;
                    legacyVersion = SafeParcelReader.readInt(parcel, readHeader);
                    nextValue = value;
                    break;
                case 3:
                    nextName = name;
                    nextValue = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    nextName = name;
                    nextValue = value;
                    break;
            }
            // Every branch sets both temporaries, so each field updates only its own slot and a
            // repeated id keeps its last value.
            value = nextValue;
            name = nextName;
        }
        // ensureAtEnd fails with a parse exception unless the read position is exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Feature(name, legacyVersion, value);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new Feature[size];
    }
}
