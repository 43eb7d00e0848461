/*
 * Models a station row as a map place. One constructor reads it from a database cursor by column
 * name, and another restores it from a Parcel written by writeToParcel. The PlaceItem getters
 * expose its coordinates, number and name for markers and lists. Both constructors trim the name
 * and leave the row id to RowId, and getPlaceType, getIconStyle and getIcon all resolve the same
 * stop PlaceType. equals and hashCode cover the same eight fields on top of the RowId state.
 */
package app.station;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvaro.mvk.R;
import app.main.MainApplication;
import app.map.PlaceItem;
import app.poi.PoiType;
import app.provider.RowId;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;
import placetype.PlaceType;

public class StationItem extends RowId implements PlaceItem {
    /**
     * Column names for station queries. The cursor constructor finds each non-_id column by name,
     * so position within this array does not matter to it.
     */
    public static final String[] COLUMNS = {"_id", "id_foldhely", "foldhely_nev", "longitude", "latitude", "altitude", "kocsiallas_szam", "volan_id", "irany"};
    /**
     * Rebuilds items through the Parcel constructor, which reads fields in writeToParcel's order.
     */
    public static final Parcelable.Creator<StationItem> CREATOR = new Parcelable.Creator<StationItem>() {
        @Override
        public StationItem createFromParcel(Parcel parcel) {
            return new StationItem(parcel);
        }

        @Override
        public StationItem[] newArray(int size) {
            return new StationItem[size];
        }
    };
    private static final String TAG = StationItem.class.getName();
    private Double altitude;
    private String direction;
    private Integer geoId;
    private String geoName;
    private Double latitude;
    private Double longitude;
    private int number;
    private Integer volanId;

    /**
     * Reads every field by column name after RowId has taken its part of the row. A null name
     * becomes an empty string, otherwise it is trimmed. The kocsiallas_szam column is read as
     * text, trimmed and parsed, so " 12 " gives 12; a non-numeric value throws
     * NumberFormatException, and a null value throws NullPointerException.
     */
    public StationItem(Cursor cursor) {
        super(cursor);
        this.geoId = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("id_foldhely")));
        String string = cursor.getString(cursor.getColumnIndex("foldhely_nev"));
        this.geoName = string == null ? "" : string.trim();
        this.latitude = Double.valueOf(cursor.getDouble(cursor.getColumnIndex("latitude")));
        this.longitude = Double.valueOf(cursor.getDouble(cursor.getColumnIndex("longitude")));
        this.altitude = Double.valueOf(cursor.getDouble(cursor.getColumnIndex("altitude")));
        this.number = Integer.parseInt(cursor.getString(cursor.getColumnIndex("kocsiallas_szam")).trim());
        this.volanId = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("volan_id")));
        this.direction = cursor.getString(cursor.getColumnIndex("irany"));
    }

    public int getNumber() {
        return this.number;
    }

    @Override
    public Integer getCategoryId() {
        return getId();
    }

    @Override
    public String getDescription() {
        return this.geoName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj) || getClass() != obj.getClass()) {
            return false;
        }
        StationItem stationItem = (StationItem) obj;
        Double altitudeValue = this.altitude;
        if (altitudeValue == null) {
            if (stationItem.altitude != null) {
                return false;
            }
        } else if (!altitudeValue.equals(stationItem.altitude)) {
            return false;
        }
        String str = this.direction;
        if (str == null) {
            if (stationItem.direction != null) {
                return false;
            }
        } else if (!str.equals(stationItem.direction)) {
            return false;
        }
        Integer num = this.geoId;
        if (num == null) {
            if (stationItem.geoId != null) {
                return false;
            }
        } else if (!num.equals(stationItem.geoId)) {
            return false;
        }
        String geoNameValue = this.geoName;
        if (geoNameValue == null) {
            if (stationItem.geoName != null) {
                return false;
            }
        } else if (!geoNameValue.equals(stationItem.geoName)) {
            return false;
        }
        Double latitudeValue = this.latitude;
        if (latitudeValue == null) {
            if (stationItem.latitude != null) {
                return false;
            }
        } else if (!latitudeValue.equals(stationItem.latitude)) {
            return false;
        }
        Double longitudeValue = this.longitude;
        if (longitudeValue == null) {
            if (stationItem.longitude != null) {
                return false;
            }
        } else if (!longitudeValue.equals(stationItem.longitude)) {
            return false;
        }
        if (this.number != stationItem.number) {
            return false;
        }
        Integer ownVolanId = this.volanId;
        Integer otherVolanId = stationItem.volanId;
        if (ownVolanId == null) {
            if (otherVolanId != null) {
                return false;
            }
        } else if (!ownVolanId.equals(otherVolanId)) {
            return false;
        }
        return true;
    }

    @Override
    public PoiType getPoiType() {
        return null;
    }

    @Override
    public String getAddress() {
        return "";
    }

    @Override
    public int hashCode() {
        int base = super.hashCode() * 31;
        Double altitudeValue = this.altitude;
        int volanHash = 0;
        int withAltitude = (base + (altitudeValue == null ? 0 : altitudeValue.hashCode())) * 31;
        String str = this.direction;
        int withDirection = (withAltitude + (str == null ? 0 : str.hashCode())) * 31;
        Integer num = this.geoId;
        int withGeoId = (withDirection + (num == null ? 0 : num.hashCode())) * 31;
        String geoNameValue = this.geoName;
        int withGeoName = (withGeoId + (geoNameValue == null ? 0 : geoNameValue.hashCode())) * 31;
        Double latitudeValue = this.latitude;
        int withLatitude = (withGeoName + (latitudeValue == null ? 0 : latitudeValue.hashCode())) * 31;
        Double longitudeValue = this.longitude;
        int withLongitude = ((withLatitude + (longitudeValue == null ? 0 : longitudeValue.hashCode())) * 31) + this.number;
        int withNumber = withLongitude * 31;
        Integer volanIdValue = this.volanId;
        if (volanIdValue != null) {
            volanHash = volanIdValue.hashCode();
        }
        return withNumber + volanHash;
    }

    @Override
    public PlaceType getPlaceType() {
        return PlaceType.findByType(PlaceType.NodeType.stop);
    }

    @Override
    public Double getLatitude() {
        return this.latitude;
    }

    @Override
    public Integer getPriority() {
        return Integer.valueOf(this.number);
    }

    @Override
    public String getPhone() {
        // Phone and website have no fields of their own, so both return the name from
        // getDescription.
        return getDescription();
    }

    public BitmapDescriptor getIconStyle() {
        return PlaceType.findByType(PlaceType.NodeType.stop).getIconRef();
    }

    @Override
    public String getWebsite() {
        return getDescription();
    }

    @Override
    public Double getLongitude() {
        return this.longitude;
    }

    @Override
    public String getTitle() {
        // Formats number into the station_info string resource through the application context.
        return MainApplication.getAppContext().getString(R.string.station_info, this.number);
    }

    @Override
    public String toString() {
        return "StationItem id:" + getId() + ", latitude:" + this.latitude + ", longitude:" + this.longitude + ", altitude:" + this.altitude + ", number:" + this.number + ", volanId:" + this.volanId + "direction:" + this.direction + ", geoId:" + this.geoId + ", geoname:" + this.geoName;
    }

    public String getGeoName() {
        // Trims again and maps null to "". Both constructors already do this, so for items built
        // by them it returns geoName as stored.
        String str = this.geoName;
        return str == null ? "" : str.trim();
    }

    /** The stop (id_foldhely) this platform belongs to, its code on the departures screen. */
    public Integer getStopNumber() {
        return this.geoId;
    }

    public LatLng getLatLng() {
        // Unboxes latitude and longitude. Both constructors always set them through
        // Double.valueOf, so neither is null here.
        return new LatLng(this.latitude, this.longitude);
    }

    @Override
    public Drawable getIcon() {
        return PlaceType.findByType(PlaceType.NodeType.stop).getIcon();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        Integer num = this.geoId;
        int volanValue = 0;
        parcel.writeInt(num != null ? num.intValue() : 0);
        parcel.writeString(this.geoName);
        Double latitudeValue = this.latitude;
        parcel.writeDouble(latitudeValue != null ? latitudeValue.doubleValue() : 0.0d);
        Double longitudeValue = this.longitude;
        parcel.writeDouble(longitudeValue != null ? longitudeValue.doubleValue() : 0.0d);
        Double altitudeValue = this.altitude;
        parcel.writeDouble(altitudeValue != null ? altitudeValue.doubleValue() : 0.0d);
        parcel.writeInt(this.number);
        Integer volanIdValue = this.volanId;
        if (volanIdValue != null) {
            volanValue = volanIdValue.intValue();
        }
        parcel.writeInt(volanValue);
        parcel.writeString(this.direction);
    }

    public StationItem(Parcel parcel) {
        // Reads fields in writeToParcel's order after RowId has read its part. geoId, the
        // coordinates and volanId are always boxed to non-null values here, and the name is
        // trimmed, with null turned into "".
        super(parcel);
        this.geoId = Integer.valueOf(parcel.readInt());
        String readString = parcel.readString();
        this.geoName = readString == null ? "" : readString.trim();
        this.latitude = Double.valueOf(parcel.readDouble());
        this.longitude = Double.valueOf(parcel.readDouble());
        this.altitude = Double.valueOf(parcel.readDouble());
        this.number = parcel.readInt();
        this.volanId = Integer.valueOf(parcel.readInt());
        this.direction = parcel.readString();
    }

    @Override
    public Integer getCount() {
        return Integer.valueOf(this.number);
    }

    @Override
    public MarkerOptions getOptions() {
        // Builds new MarkerOptions on each call, placed at the item's coordinates with the stop
        // type's icon.
        return new MarkerOptions().position(getLatLng()).icon(getIconStyle());
    }

    @Override
    public String getTag() {
        return "";
    }
}
