package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.common.Feature;
import safeparcel.ParcelReader;

public final class BundleResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Either field stays null if it is absent. Ids other than 1 and 2 are skipped rather than
        // rejected.
        int end = ParcelReader.beginObject(parcel);
        Bundle bundle = null;
        Feature[] featureArr = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            // Id 1 is the bundle and id 2 is the typed Feature array. Every other id falls through
            // to skipUnknown.
            if (fieldId == 1) {
                bundle = ParcelReader.readBundle(parcel, header);
            } else if (fieldId != 2) {
                ParcelReader.skipUnknown(parcel, header);
            } else {
                featureArr = ParcelReader.readTypedArray(parcel, header, Feature.CREATOR);
            }
        }
        ParcelReader.endObject(parcel, end);
        return new BundleResult(bundle, featureArr);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BundleResult[size];
    }
}
