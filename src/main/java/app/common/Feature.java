/*
 * Parcelable value naming a feature with a version, where a long version of -1 means the legacy
 * int version is used instead. Equality, hashing and toString all go through getVersion, so two
 * features compare by name and effective version.
 */
package app.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class Feature extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Feature> CREATOR = new ValueCreator();
    @Deprecated
    private final int legacyVersion;
    private final String name;
    private final long version;

    public Feature(String name, int legacyVersion, long version) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.version = version;
    }

    public String getName() {
        return this.name;
    }

    public long getVersion() {
        // Example: new Feature("x", 4, -1) reports version 4, while new Feature("x", 4, 7) reports
        // 7.
        return this.version == -1 ? (long) this.legacyVersion : this.version;
    }

    @Override
    public boolean equals(Object o) {
        if ((o instanceof Feature)) {
            Feature other = (Feature) o;
            // Names match when both are null or equal, and versions are compared after the -1
            // fallback, so ("x", 4, -1) equals ("x", 0, 4).
            return ((getName() != null && getName().equals(other.getName())) || (getName() == null && other.getName() == null)) && getVersion() == other.getVersion();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getName(), Long.valueOf(getVersion()));
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("name", getName()).add("version", Long.valueOf(getVersion())).toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written with ids 1 to 3, and field 3 carries the effective version from
        // getVersion rather than the stored long.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, getName(), false);
        SafeParcelWriter.writeInt(parcel, 2, this.legacyVersion);
        SafeParcelWriter.writeLong(parcel, 3, getVersion());
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
