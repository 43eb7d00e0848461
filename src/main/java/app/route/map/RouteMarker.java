/*
 * Represents one tracked vehicle on the route map as a pair of map markers, a colored one and a
 * gray one, both at the same position and anchored at their centers. A marker is built from a run
 * id, an icon type, a highlight flag and a position. It gets its map markers only when addToMap is
 * called, and both remove and getMarkerPair depend on that call. Most PlaceItem getters return
 * null or an empty string. A Parcel carries the id, flag, position and icon type, but neither the
 * markers nor the generation.
 */
package app.route.map;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.main.VehicleType;
import app.map.MarkerPair;
import app.map.PlaceItem;
import app.poi.PoiType;
import placetype.PlaceType;

import maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class RouteMarker implements PlaceItem {
    private static final String TAG = RouteMarker.class.getName();
    /**
     * Null until addToMap is called.
     */
    private MarkerPair markerPair;
    private LatLng position;
    /**
     * Holds the id that RouteMapFragment.findMarker matches, which is the vehicle's run id.
     */
    private Integer runId;
    /**
     * When true, the colored marker uses the active icon instead of the default one.
     */
    private boolean highlighted;
    /**
     * RouteMapFragment sets this on each update that reports this vehicle, then compares it with
     * its own counter to decide whether to remove the marker.
     */
    private int generation;
    private VehicleType iconType;

    /**
     * Read order must match writeToParcel: run id, highlighted as 0/1, latitude, longitude, icon
     * type id. Java evaluates the LatLng arguments left to right, so latitude is read first.
     */
    public RouteMarker(final Parcel parcel) {
        runId = parcel.readInt();
        highlighted = parcel.readInt() != 0;
        position = new LatLng(parcel.readDouble(), parcel.readDouble());
        iconType = VehicleType.fromId(parcel.readInt());
    }

    public RouteMarker(final Integer runId, final VehicleType iconType, final boolean highlighted, final LatLng position) {
        this.runId = runId;
        this.highlighted = highlighted;
        this.position = position;
        this.iconType = iconType;
    }
    @Override
    public Integer getCategoryId() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Highlighted markers get the type's active icon and others its default icon. The gray marker
     * uses getInactiveIcon instead.
     */
    public BitmapDescriptor getActiveIcon() {
        if (highlighted){
            return iconType.getActiveIcon();
        } else {
            return iconType.getDefaultIcon();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BitmapDescriptor getInactiveIcon() {
        return this.iconType.getInactiveIcon();
    }

    @Override
    public PoiType getPoiType() {
        return null;
    }

    public Integer getRunId() {
        return this.runId;
    }

    @Override
    public String getAddress() {
        return "";
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerPair getMarkerPair() {
        return this.markerPair;
    }

    @Override
    public PlaceType getPlaceType() {
        return null;
    }

    @Override
    public Double getLatitude() {
        return position.latitude;
    }

    public int getGeneration() {
        return this.generation;
    }

    /**
     * Takes both markers off the map. It needs addToMap to have run first, because markerPair is
     * null before that.
     */
    public void remove() {
        markerPair.getFirst().remove();
        markerPair.getSecond().remove();
    }

    @Override
    public Integer getPriority() {
        return null;
    }

    @Override
    public String getPhone() {
        return null;
    }

    public void setPosition(final LatLng position) {
        this.position = position;
    }

    @Override
    public String getWebsite() {
        return null;
    }

    @Override
    public Double getLongitude() {
        return position.longitude;
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Adds two markers at the current position: first the colored one from getActiveIcon, then the
     * gray one from getInactiveIcon. The new pair is stored as markerPair.
     */
    public void addToMap(final GoogleMap map) {
        MarkerOptions options = new MarkerOptions()
                .position(getPosition())
                .icon(getActiveIcon())
                .anchor(0.5f, 0.5f);

        final MarkerOptions inactiveOptions = new MarkerOptions()
                .position(getPosition())
                .icon(getInactiveIcon())
                .anchor(0.5f, 0.5f);
        markerPair = new MarkerPair(map.addMarker(options), map.addMarker(inactiveOptions));
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order here must match the Parcel constructor. runId is unboxed, so it must be
        // set before writing.
        dest.writeInt(runId);
        dest.writeInt(highlighted ? 1 : 0);
        dest.writeDouble(position.latitude);
        dest.writeDouble(position.longitude);
        dest.writeInt(VehicleType.toId(iconType));
    }

    @Override
    public Integer getCount() {
        return null;
    }

    @Override
    public MarkerOptions getOptions() {
        // Builds new options with the colored icon on each call and leaves markerPair untouched.
        return new MarkerOptions()
                .position(getPosition())
                .icon(this.getActiveIcon())
                .anchor(0.5f, 0.5f);
    }

    @Override
    public String getTag() {
        return "";
    }

    public static final Parcelable.Creator<RouteMarker> CREATOR =
            new Parcelable.Creator<RouteMarker>() {
                @Override
                public RouteMarker createFromParcel(final Parcel parcel) {
                    // Any failure while reading is logged, and null is returned instead of a
                    // marker.
                    try {
                        return new RouteMarker(parcel);
                    } catch (Exception ex) {
                        Log.e(RouteMarker.TAG, String.format("createfromparcel error:%s", ex));
                        return null;
                    }
                }

                @Override
                public RouteMarker[] newArray(final int size) {
                    return new RouteMarker[size];
                }
            };

}
