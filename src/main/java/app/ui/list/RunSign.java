/*
 * Models one sign row as a parcelable item. The RowId superclass keeps the row id, and this class
 * adds a name, a detail, an operator id and an icon name. Instances come from the full
 * constructor, from createDefaults, or back out of a Parcel through CREATOR, which works only
 * because writeToParcel and the Parcel constructor share one field order. For display, getDetail
 * and getIcon resolve the stored text against the app's string and drawable resources at call
 * time. equals and hashCode cover the same fields, so list lookups treat rows with equal content
 * as one.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.main.MainApplication;
import app.provider.RowId;
import android.support.v4.content.ContextCompat;

/**
 * A row holding a name, a detail text, an operator id and an optional icon resource name.
 */
public class RunSign extends RowId {

    public static final String[] COLUMNS = new String[]{"_id", "?", "?", "?"};
    private static final String TAG = RunSign.class.getName();
    /**
     * Lets Android rebuild RunSign objects from a Parcel. createFromParcel delegates to the Parcel
     * constructor, so fields are read in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<RunSign> CREATOR = new Parcelable.Creator<RunSign>() {

        @Override
        public RunSign createFromParcel(Parcel in) {
            return new RunSign(in);
        }

        @Override
        public RunSign[] newArray(int size) {
            return new RunSign[size];
        }
    };

    private String name;
    private String detail;
    /**
     * Boxed, so it can be null in memory, but a Parcel round trip always restores a non-null value
     * because readInt returns a primitive.
     */
    private Integer operator;
    /**
     * Holds the name of a drawable resource, not a resource id. Null or empty means the row has no
     * icon.
     */
    private String iconName;

    /**
     * The read order here must match the write order in writeToParcel: the row id first, then
     * name, detail, operator and iconName.
     */
    public RunSign(Parcel in) {
        super(in);
        name = in.readString();
        detail = in.readString();
        operator = in.readInt();
        iconName = in.readString();
    }

    /**
     * Stores every argument as given, with no checks. id goes to RowId.
     */
    public RunSign(Integer id, String name, String detail, Integer operator, String iconName) {
        super(id);
        this.name = name;
        this.detail = detail;
        this.operator = operator;
        this.iconName = iconName;
    }

    /**
     * Builds a fresh list on each call, so callers may change it. Both rows take the default
     * operator id current at the time of the call.
     */
    public static List<RunSign> createDefaults(Context context) {
        List<RunSign> result = new ArrayList<>();
        // The defaults have an empty name, so they rely on their icon being shown instead. Their
        // details are string resource names, which getDetail resolves to text.
        result.add(new RunSign(2, "", "ds_no_low_floor", MainApplication.getDefaultOperatorId(), "timetable_stairs"));
        result.add(new RunSign(3, "", "ds_deleted", MainApplication.getDefaultOperatorId(), "timetable_deleted"));
        return result;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares the row id through the superclass, then every own field, treating two nulls as
     * equal. addItem relies on this to detect duplicates.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // The exact class check means a subclass instance never equals a plain RunSign, even when
        // all fields match.
        if (getClass() != obj.getClass())
            return false;
        RunSign other = (RunSign) obj;
        if (detail == null) {
            if (other.detail != null)
                return false;
        } else if (!detail.equals(other.detail))
            return false;
        if (iconName == null) {
            if (other.iconName != null)
                return false;
        } else if (!iconName.equals(other.iconName))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (operator == null) {
            if (other.operator != null)
                return false;
        } else if (!operator.equals(other.operator))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and then folds in the same four fields that equals
        // compares, multiplying by 31 at each step, so equal rows always hash alike. A null field
        // adds 0.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((detail == null) ? 0 : detail.hashCode());
        result = prime * result + ((iconName == null) ? 0 : iconName.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((operator == null) ? 0 : operator.hashCode());
        return result;
    }

    /**
     * detail can be either plain text or the name of a string resource;
     * the resource text is returned if such a resource exists
     */
    public String getDetail(Context context) {
        // getIdentifier returns 0 when no string resource has this name. In that case detail is
        // shown as plain text.
        int stringId = context.getResources().getIdentifier(detail, "string", context.getPackageName());
        if (stringId != 0) { return context.getResources().getString(stringId); }

        return detail;
    }

    @Override
    public String toString() {
        // iconName is left out of this text.
        StringBuffer b = new StringBuffer("RunSign, id:");
        b.append(getId()).append(", name:");
        b.append(name).append(", detail:");
        b.append(detail).append(", operator:");
        b.append(operator);
        return b.toString();
    }

    /**
     * iconName should be a drawable resource name; returns the drawable if found,
     * otherwise null
     */
    public Drawable getIcon(Context context) {
        // Null and empty names skip the lookup. A name with no matching drawable also yields null,
        // so the adapter shows the name instead.
        if (iconName == null || iconName.isEmpty()) { return null; }
        int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        if (resId != 0) { return ContextCompat.getDrawable(context, resId); }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(detail);
        // writeInt unboxes operator, so operator must not be null when the row is parcelled.
        dest.writeInt(operator);
        dest.writeString(iconName);
    }
}
