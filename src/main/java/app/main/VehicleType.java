/*
 * Maps the timetable and server vehicle ids to three kinds, and reads each kind's colours, icons
 * and map bitmaps from system properties keyed by its lower-case name plus a suffix. A parcel
 * carries the ordinal.
 */
package app.main;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * The vehicle kinds of the timetable. Colours, icons and marker bitmaps are the system properties
 * that SplashScreen.setupProperties stores under the lower-case name ("bus-color", ...). The id is
 * the jarmu_tipus_id of the timetable database and the vehicle code of the transit server:
 * 1 bus, 2 trolley, 3 tram; any other value is a bus.
 */
public enum VehicleType implements Parcelable {
	Bus, Trolley, Tram;

	public static final Parcelable.Creator<VehicleType> CREATOR = new ParcelCreator();

	public static VehicleType fromId(int id) {
		// Example: 2 gives Trolley and 3 gives Tram, while 1, 0 and 7 all give Bus.
		return id == 2 ? Trolley : id == 3 ? Tram : Bus;
	}

	public static VehicleType fromCode(int code) {
		return fromId(code);
	}

	public static int toId(VehicleType type) {
		// The inverse of fromId: Bus gives 1, Trolley 2 and Tram 3, so fromId(toId(t)) returns t.
		// A null type gives 1 and comes back as Bus.
		return type == null ? 1 : type.ordinal() + 1;
	}

	private Object property(String suffix) {
		// Example: Tram with "-color" reads the property "tram-color". A missing property gives
		// null, which makes the int getters throw NullPointerException on unboxing and which the
		// object getters return as is.
		return System.getProperties().get(name().toLowerCase() + suffix);
	}

	public int getColor() {
		return (Integer) property("-color");
	}

	public int getBackgroundColor() {
		return (Integer) property("-color");
	}

	public int getEvenRowColor() {
		return (Integer) property("-color-even");
	}

	public int getOddRowColor() {
		return (Integer) property("-color-odd");
	}

	public Drawable getIcon() {
		return (Drawable) property("-action-bar-icon");
	}

	/**
	 * The marker of a highlighted stop.
	 */
	public BitmapDescriptor getActiveIcon() {
		return (BitmapDescriptor) property("-map-selected-bitmap");
	}

	public BitmapDescriptor getDefaultIcon() {
		return (BitmapDescriptor) property("-map-bitmap");
	}

	/**
	 * The grey arrow that is turned to the bearing.
	 */
	public BitmapDescriptor getInactiveIcon() {
		return (BitmapDescriptor) property("-map-direction-bitmap");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the ordinal, not toId, so ParcelCreator must index values() to read it back.
		dest.writeInt(ordinal());
	}

	static class ParcelCreator implements Parcelable.Creator<VehicleType> {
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
}
