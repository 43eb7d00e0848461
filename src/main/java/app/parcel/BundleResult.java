package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.common.Feature;
import safeparcel.AbstractParcelable;
import safeparcel.ParcelWriter;

public final class BundleResult extends AbstractParcelable {
    public static final Parcelable.Creator<BundleResult> CREATOR = new BundleResultCreator();

    Bundle bundle;
    Feature[] items;

    public BundleResult() {
    }

    BundleResult(Bundle bundle, Feature[] featureArr) {
        this.bundle = bundle;
        this.items = featureArr;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field ids 1 (bundle) and 2 (items) must match what BundleResultCreator reads.
        // Renumbering one side alone leaves that field null after unparcelling.
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeBundle(parcel, 1, this.bundle, false);
        ParcelWriter.writeTypedArray(parcel, 2, this.items, flags, false);
        ParcelWriter.endObject(parcel, start);
    }
}
