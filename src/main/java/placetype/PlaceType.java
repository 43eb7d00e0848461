/*
 * Place category read from a content provider and kept in a static list that all lookups search.
 * load must run before findById, findByType, NodeType.getPlaceType, toArray or the set helpers can
 * find anything. Each instance maps its numeric id to a NodeType and an icon name, then turns that
 * name into a drawable and a map marker through the application context. Parcelling carries name,
 * description and icon name and rebuilds the icon on arrival.
 */
package placetype;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.main.MainApplication;
import app.map.MarkerUtils;
import app.provider.RowId;

import com.google.android.gms.maps.model.BitmapDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.provider.BaseColumns;
import android.support.v4.content.ContextCompat;

public class PlaceType extends RowId {
    /**
     * Columns requested by load; the Cursor constructor reads name and description by column name.
     */
    public static final String[] PROJECTION = new String[]{
            BaseColumns._ID, "name", "description"
    };
    /**
     * Replaced by each call to load; until the first call, lookups find nothing and return null.
     */
    private static List<PlaceType> placeTypes = Collections.emptyList();
    private static final String TAG = PlaceType.class.getName();

    public static final Parcelable.Creator<PlaceType> CREATOR = new Parcelable.Creator<PlaceType>() {
        @Override
        public PlaceType createFromParcel(final Parcel in) {
            return new PlaceType(in);
        }

        @Override
        public PlaceType[] newArray(final int size) {
            return new PlaceType[size];
        }
    };

    private String name;
    private String description;
    private String iconName;
    private BitmapDescriptor iconRef;
    private Drawable icon;

    /**
     * Read order must match writeToParcel: RowId's fields, then name, description and icon name.
     */
    public PlaceType(final Parcel p) {
        super(p);
        this.name = p.readString();
        this.description = p.readString();
        this.iconName = p.readString();
        initIcon();
    }

    public PlaceType(final Cursor c) {
        super(c);
        this.name = c.getString(c.getColumnIndex("name"));
        this.description = c.getString(c.getColumnIndex("description"));
        // The icon name is derived from the id, not read from the cursor.
        this.iconName = computeIconName();
        initIcon();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.iconName);
    }

    private void initIcon() {
        final Context ctx = MainApplication.getAppContext();
        // A null or empty icon name leaves icon and iconRef null; otherwise the drawable is looked
        // up by name among the app's drawable resources.
        if (this.iconName != null && !this.iconName.isEmpty()) {
            this.icon = ContextCompat.getDrawable(ctx, ctx.getResources().getIdentifier(this.iconName, "drawable", ctx.getPackageName()));
            this.iconRef = MarkerUtils.iconFromDrawable(this.icon);
        }
    }

    private String computeIconName() {
        // Ids 1 and 3 share one marker icon; ids 2, 4 and 5 get an empty name and so no icon; any
        // other id is logged and also gets an empty name.
        switch (getId()) {
            case 1 /*stop*/:
            case 3 /*station*/:
                return "map_on_megallo_busz";
            case 2 /*timing*/:
            case 4 /*poi*/:
            case 5 /*route*/:
                return "";
        }
        Log.e(TAG, String.format("Unknown id:%d", getId()));
        return "";
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // RowId's comparison runs first, then the class must match exactly and description, icon
        // name and name must each be equal or both null.
        if (!super.equals(o)) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        final PlaceType other = (PlaceType) o;
        if (this.description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!this.description.equals(other.description)) {
            return false;
        }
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
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Folds description, icon name and name onto RowId's hash with multiplier 31, the same
        // fields equals compares.
        int result = super.hashCode();
        result = prime * result + ((this.description == null) ? 0 : this.description.hashCode());
        result = prime * result + ((this.iconName == null) ? 0 : this.iconName.hashCode());
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        return result;
    }

    public BitmapDescriptor getIconRef() {
        return this.iconRef;
    }

    @Override
    public String toString() {
        return "placetype, id:" + this.getId() + ", name:" + this.name + ", description:" + this.description
                + ", icon:" + this.iconName;
    }

    public String getDescription() {
        return this.description;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public enum NodeType {
        stop {
            @Override
            public PlaceType getPlaceType() {
                return PlaceType.findById(1);
            }
        },
        timing {
            @Override
            public PlaceType getPlaceType() {
                return PlaceType.findById(2);
            }
        },
        station {
            @Override
            public PlaceType getPlaceType() {
                return PlaceType.findById(3);
            }
        },
        poi {
            @Override
            public PlaceType getPlaceType() {
                return PlaceType.findById(4);
            }
        },
        route {
            @Override
            public PlaceType getPlaceType() {
                return PlaceType.findById(5);
            }

        };
        public abstract PlaceType getPlaceType();
    }

    public static PlaceType[] toArray() {
        final List<PlaceType> list = getPlaceTypes();
        // Copies into a new array sized to the list, so callers can change the array without
        // touching the list.
        final PlaceType[] ret = new PlaceType[list.size()];
        list.toArray(ret);
        return ret;
    }

    public static PlaceType[] fromTypes(final NodeType... types) {
        final PlaceType[] ret = new PlaceType[types.length];
        int i = 0;
        for (final NodeType t : types) {
            // A NodeType whose id was not loaded puts null in its slot.
            ret[i++] = t.getPlaceType();
        }
        return ret;
    }

    public static PlaceType findById(final Integer id) {
        for (final PlaceType pt : placeTypes) {
            // compareTo matches equal Integer values even when they are different objects; the
            // first match wins and no match gives null.
            if (pt.getId().compareTo(id) == 0) {
                return pt;
            }
        }
        return null;

    }

    public static PlaceType findByType(final NodeType type) {
        for (final PlaceType pt : placeTypes) {
            // getType derives the NodeType from the id, so this finds the same entry as findById
            // with that type's id.
            if (pt.getType() == type) {
                return pt;
            }
        }
        return null;
    }

    public static List<PlaceType> getPlaceTypes() {
        // Each call wraps the current list in a fresh read-only view; a later load swaps the
        // static list, and an earlier view keeps showing the old one.
        final List<PlaceType> ret = Collections.unmodifiableList(placeTypes);
        return ret;
    }

    public static Set<PlaceType> getTypeSet(final NodeType[] types) {
        // Types that are not loaded add null, and repeated types collapse to one entry.
        final Set<PlaceType> ret = new HashSet<>(types.length);
        for (final NodeType nt : types) {
            ret.add(nt.getPlaceType());
        }
        return ret;
    }

    public static void load(final Context ctx) {
        // Rows come back sorted by name and keep that order in the list; try-with-resources closes
        // the cursor and also accepts a null one.
        try (Cursor c = ctx.getContentResolver().query(PlaceTypeContract.CONTENT_URI, PROJECTION, null, null,
                      "name")) {
            if ((c != null) && c.moveToFirst()) {
                placeTypes = new ArrayList<>(c.getCount());
                do {
                    final PlaceType pt = new PlaceType(c);
                    placeTypes.add(pt);
                } while (c.moveToNext());

            } else {
                // A null or empty result still replaces the earlier list, leaving an empty mutable
                // one.
                placeTypes = new ArrayList<>();
            }
        }
    }

    public NodeType getType() {
        // Mirrors the id mapping in NodeType; an id outside 1 to 5 is logged by name and yields
        // null.
        switch (getId()) {
            case 1 /*stop*/:
                return NodeType.stop;
            case 2 /*timing*/:
                return NodeType.timing;
            case 3 /*station*/:
                return NodeType.station;
            case 4 /*poi*/:
                return NodeType.poi;
            case 5 /*route*/:
                return NodeType.route;
        }

        Log.e(TAG, String.format("Unknown name:%s", this.name));
        return null;

    }

}
