/*
 * Carries a Bundle and a Feature array across a Parcel in safe-parcel form. writeToParcel writes
 * the bundle as field 1 and the typed array as field 2 inside one object header, and
 * BundleResultCreator reads those ids back through the package-private constructor.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.common.Feature;

public final class BundleResult extends AbstractSafeParcelable {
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
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBundle(parcel, 1, this.bundle, false);
        SafeParcelWriter.writeTypedArray(parcel, 2, this.items, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
