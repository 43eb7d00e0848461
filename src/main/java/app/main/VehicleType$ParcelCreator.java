package app.main;

import android.os.Parcel;
import android.os.Parcelable;

class VehicleType$ParcelCreator implements Parcelable.Creator<VehicleType> {
	@Override
	public VehicleType createFromParcel(Parcel in) {
		// The int is an index into values(), so reordering VehicleType constants changes what a
		// parcel decodes to. An out-of-range index throws.
		return VehicleType.values()[in.readInt()];
	}

	@Override
	public VehicleType[] newArray(int size) {
		return new VehicleType[size];
	}
}
