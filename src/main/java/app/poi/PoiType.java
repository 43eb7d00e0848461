/*
 * Models a point-of-interest type row from the provider at PoiContract.CONTENT_URI, together with
 * its drawable and map marker icon, and keeps a static cache of every type. load fills the cache;
 * findById, getTypes, getAll and the PoiKind lookups only read it, so they find nothing until load
 * has run. Each constructor, from a cursor row or a Parcel, resolves the icon through the
 * application context.
 */
package app.poi;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import app.main.AppUtils;
import app.main.MainApplication;
import app.map.MarkerUtils;
import app.provider.RowId;
import com.google.android.gms.maps.model.BitmapDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PoiType extends RowId {
    public static final Parcelable.Creator<PoiType> CREATOR = new Parcelable.Creator<PoiType>() {
        @Override // android.os.Parcelable.Creator
        public PoiType createFromParcel(Parcel in) {
            return new PoiType(in);
        }

        @Override // android.os.Parcelable.Creator
        public PoiType[] newArray(int size) {
            return new PoiType[size];
        }
    };
    public static final String[] PROJECTION = {BaseColumns._ID, "name", "icon"};
    private static final String TAG = PoiType.class.getName();
    /**
     * Starts as an empty immutable list, so every lookup returns null or an empty result until
     * load has run.
     */
    private static List<PoiType> cachedTypes = Collections.emptyList();
    private Drawable icon;
    private BitmapDescriptor iconDescriptor;
    private String iconName;
    private String name;
    private String extra;

    /**
     * Called from both constructors after iconName is set. A null or empty name is replaced by the
     * default, and equals, hashCode and writeToParcel then see the replaced value. If no drawable
     * has that name, getIdentifier returns 0 and getDrawable throws Resources.NotFoundException,
     * so construction fails.
     */
    private void loadIcon() {
        Context context = MainApplication.getAppContext();
        if (this.iconName == null || this.iconName.isEmpty()) {
            this.iconName = "map_on_poi_sport";
        }
        int resId = context.getResources().getIdentifier(this.iconName, "drawable", context.getPackageName());
        Resources resources = context.getResources();
        this.icon = resources.getDrawable(resId);
        this.iconDescriptor = MarkerUtils.iconFromDrawable(this.icon);
    }

    /**
     * Replaces the whole cache with the provider's rows sorted by name, and an empty result gives
     * an empty list. Each row builds a PoiType, so this also loads every icon.
     */
    public static void load(Context context) {
        Cursor cursor = context.getContentResolver().query(PoiContract.CONTENT_URI, PROJECTION, null, null, "name");
        try {
            if (cursor.moveToFirst()) {
                cachedTypes = new ArrayList<>(cursor.getCount());
                do {
                    PoiType type = new PoiType(cursor);
                    cachedTypes.add(type);
                } while (cursor.moveToNext());
            } else {
                cachedTypes = new ArrayList<>();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        cursor.close();
    }

    /**
     * Each kind maps to a fixed row id from 1 to 9 and looks it up in the cache, so getPoiType
     * returns null before load or when the provider has no row with that id.
     */
    public enum PoiKind {
        SalesPointTicketOnly {
            @Override
            public PoiType getPoiType() {
                return PoiType.findById(1);
            }
        },
        SalesPointLeaseOnly {
            @Override
            public PoiType getPoiType() {
                return PoiType.findById(2);
            }
        },
        SalesPoint {
            @Override
            public PoiType getPoiType() {
                return PoiType.findById(3);
            }
        },
        PublicInstitute {
            @Override
            public PoiType getPoiType() {
                return PoiType.findById(4);
            }
        },
        HealthCareInstitute {
            @Override
            public PoiType getPoiType() {
                return PoiType.findById(5);
            }
        },
        EducationalInstitute {
            @Override
            public PoiType getPoiType() {
                return PoiType.findById(6);
            }
        },
        SportInstitute {
            @Override
            public PoiType getPoiType() {
                return PoiType.findById(7);
            }
        },
        TourismInterestPoint {
            @Override
            public PoiType getPoiType() {
                return PoiType.findById(8);
            }
        },
        Host {
            @Override
            public PoiType getPoiType() {
                return PoiType.findById(9);
            }
        };

        public abstract PoiType getPoiType();
    }

    /**
     * A kind whose lookup fails adds null, and kinds resolving to the same type collapse into one
     * entry.
     */
    public static Set<PoiType> toSet(PoiKind[] kinds) {
        Set<PoiType> poiTypeSet = new HashSet<>(kinds.length);
        for (PoiKind kind : kinds) {
            poiTypeSet.add(kind.getPoiType());
        }
        return poiTypeSet;
    }

    /**
     * Copies the current cache into a new array, so later loads do not change the returned array.
     */
    public static PoiType[] getAll() {
        List<PoiType> list = getTypes();
        PoiType[] array = new PoiType[list.size()];
        list.toArray(array);
        return array;
    }

    /**
     * Keeps the order of kinds and puts null at the position of any kind whose type is not cached.
     */
    public static PoiType[] toArray(PoiKind... kinds) {
        PoiType[] types = new PoiType[kinds.length];
        int index = 0;
        for (PoiKind kind : kinds) {
            types[index++] = kind.getPoiType();
        }
        return types;
    }

    /**
     * Searches the cache in order, comparing ids with compareTo, and returns the first match or
     * null.
     */
    public static PoiType findById(Integer id) {
        for (PoiType type : cachedTypes) {
            if (type.getId().compareTo(id) == 0) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns a read-only view of the list the cache holds now; a later load swaps in a new list,
     * so the view keeps showing the old one.
     */
    public static List<PoiType> getTypes() {
        return Collections.unmodifiableList(cachedTypes);
    }

    /**
     * The cursor must include the name and icon columns from PROJECTION; extra stays null for rows
     * read this way.
     */
    public PoiType(Cursor cursor) {
        super(cursor);
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        this.iconName = cursor.getString(cursor.getColumnIndex("icon"));
        loadIcon();
    }

    /**
     * Reads in the order writeToParcel writes: the RowId part first, then name, icon name and
     * extra.
     */
    public PoiType(Parcel source) {
        super(source);
        this.name = source.readString();
        this.iconName = source.readString();
        this.extra = source.readString();
        loadIcon();
    }

    public String getLocalizedName() {
        return AppUtils.getLocalizedString(this.name, this.name);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // app.provider.RowId
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // The exact class check keeps a PoiType from equalling an instance of a subclass, even if
        // super.equals accepts it.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PoiType other = (PoiType) obj;
        if (this.iconName == null) {
            if (other.iconName != null) {
                return false;
            }
        } else if (!this.iconName.equals(other.iconName)) {
            return false;
        }
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        if (this.extra == null) {
            if (other.extra != null) {
                return false;
            }
        } else if (!this.extra.equals(other.extra)) {
            return false;
        }
        return true;
    }

    @Override // app.provider.RowId
    public int hashCode() {
        // Combines the same fields that equals compares; with all three strings null and a base
        // hash h, the result is 31*(31*31h) = 29791h.
        int result = (31 * super.hashCode()) + (this.iconName == null ? 0 : this.iconName.hashCode());
        return (31 * ((31 * result) + (this.name == null ? 0 : this.name.hashCode())))
                + (this.extra == null ? 0 : this.extra.hashCode());
    }

    public BitmapDescriptor getIconDescriptor() {
        return this.iconDescriptor;
    }

    @Override
    public String toString() {
        return "" + getId() + ", name:" + this.name + ", icon:" + this.iconName;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    @Override // app.provider.RowId
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.iconName);
        // the Parcel constructor reads this third string back
        dest.writeString(this.extra);
    }
}
