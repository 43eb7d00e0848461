/*
 * Rebuilds a BundleResult from a safe-parcel object. It walks the field headers up to the end
 * offset taken from the object header, and keeps the last value seen for each known id.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.common.Feature;

public final class BundleResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Bundle bundle = null;
        Feature[] featureArr = null;
        // Each pass reads one header and consumes that field, so dataPosition advances until it
        // reaches end. A field absent from the parcel leaves its value null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Id 1 is the bundle and id 2 is the typed Feature array. Every other id falls through
            // to skipUnknownField.
            if (fieldId == 1) {
                bundle = SafeParcelReader.createBundle(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                featureArr = SafeParcelReader.createTypedArray(parcel, header, Feature.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BundleResult(bundle, featureArr);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BundleResult[size];
    }
}
