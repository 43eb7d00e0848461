/*
 * Turns one cursor row describing a stop on a run into typed fields and presents it to the map
 * through PlaceItem. The cursor constructor reads every PROJECTION column by name. getOptions then
 * builds a marker from getLatLng, the shared station icon, the order as snippet and the trimmed
 * name as title. Several PlaceItem methods reuse the name (description) or the order (count), and
 * getPriority returns stationNumber. Equality and hashing cover the base row plus the cursor
 * fields except stationNumber, while date is only ever set through setDate and is never read from
 * the cursor.
 */
package runstop;

import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.melvaro.mvk.R;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import app.main.MainApplication;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;

import app.map.PlaceItem;

import placetype.PlaceType;

import app.poi.PoiType;

import app.provider.RowId;

/*
 * RunStop describes a station of a line as read from a database cursor:
 * its position (longitude, latitude, km), its id, its geographical name,
 * its order and a few more values.
 */
public class RunStop extends RowId implements PlaceItem {

  /**
   * The constructor looks each column up by name, so a query cursor must include these columns; a
   * missing column gives index -1.
   */
  public static final String[] PROJECTION = new String[] {
    "_id",
    "jarat_id",
    "megallo_km",
    "menetido",
    "nyomvonal_km",
    "foldhely_nev",
    "id_menetido",
    "longitude",
    "latitude",
    "id_kocsiallas",
    "irany",
    "sorrend",
    "volan_id",
    "kocsiallas_szam"
  };

  private static final String TAG = RunStop.class.getName();

  private Integer stationId; // id_kocsiallas
  private Double stationKm; // megallo_km
  private Integer timeId; // id_menetido
  /**
   * Primitive, so a default-constructed stop reads 0 here rather than null.
   */
  private int duringTime; // menetido
  private Double lineKm; // nyomvonal_km
  private String geoName; // foldhely_nev
  private Double latitude; // lat, geokoordinata
  private Double longitude; // long, geokoordinata
  private String direction; // irany
  /**
   * The order feeds the marker snippet, getCount and equality, so changing it changes all three.
   */
  private int order; // sorrend
  private Integer volanId; // volan_id
  /**
   * Used only by getTitle and getPriority; it takes no part in equals or hashCode.
   */
  private Integer stationNumber; // kocsiallas_szam

  /**
   * Never filled from the cursor; it stays null until setDate is called, and it is ignored by
   * equals, hashCode and toString.
   */
  private Date date;

  /**
   * Every boxed field stays null here, so getLatLng and getTitle throw NullPointerException until
   * they are set.
   */
  public RunStop() {
    // Passes 0 to RowId because no cursor row backs this instance.
    super(0);
  }

  /**
   * The numeric fields are boxed from primitive getters, so they are never null when built from a
   * cursor; only geoName and direction can be null.
   */
  public RunStop(Cursor cursor) {
    // The cursor must already sit on a row, since the base class and every getter below read its
    // current row.
    super(cursor);
    // One index variable is reused for each lookup; each column is found by name, so the order of
    // PROJECTION does not matter.
    int index = 0;

    index = cursor.getColumnIndex("id_kocsiallas");
    this.stationId = cursor.getInt(index);

    index = cursor.getColumnIndex("megallo_km");
    this.stationKm = cursor.getDouble(index);

    index = cursor.getColumnIndex("id_menetido");
    this.timeId = cursor.getInt(index);

    index = cursor.getColumnIndex("menetido");
    this.duringTime = cursor.getInt(index);

    index = cursor.getColumnIndex("nyomvonal_km");
    this.lineKm = cursor.getDouble(index);

    index = cursor.getColumnIndex("foldhely_nev");
    // May be null; getOptions turns a null name into an empty title.
    this.geoName = cursor.getString(index);

    index = cursor.getColumnIndex("latitude");
    this.latitude = cursor.getDouble(index);

    index = cursor.getColumnIndex("longitude");
    this.longitude = cursor.getDouble(index);

    index = cursor.getColumnIndex("irany");
    this.direction = cursor.getString(index);

    index = cursor.getColumnIndex("sorrend");
    this.order = cursor.getInt(index);

    index = cursor.getColumnIndex("volan_id");
    this.volanId = cursor.getInt(index);

    index = cursor.getColumnIndex("kocsiallas_szam");
    this.stationNumber = cursor.getInt(index);
  }

  public String getGeoName() {
    return geoName;
  }

  public LatLng getLatLng() {
    // Unboxing throws NullPointerException when either coordinate is null.
    return new LatLng(latitude.doubleValue(), longitude.doubleValue());
  }

  public int getOrder() {
    return this.order;
  }

  public Integer getStationId() {
    return this.stationId;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  @Override
  public Integer getCategoryId() {
    return this.stationId;
  }

  @Override
  public String getDescription() {
    return this.geoName;
  }

  @Override
  public PoiType getPoiType() {
    // Run stops carry no PoiType, so callers of this PlaceItem method get null and must handle it.
    return null;
  }

  @Override
  public String getAddress() {
    return "";
  }

  @Override
  public String getPhone() {
    return this.geoName;
  }

  @Override
  public String getWebsite() {
    return this.geoName;
  }

  @Override
  public String getTag() {
    return "";
  }

  @Override
  public Drawable getIcon() {
    // Every run stop shows the same station place-type icon, the same one getPlaceType exposes.
    return PlaceType.NodeType.station.getPlaceType().getIcon();
  }

  @Override
  public MarkerOptions getOptions() {
    // The snippet shows the stop order, e.g. order 3 gives "3".
    MarkerOptions options = new MarkerOptions()
      .position(getLatLng())
      .icon(getStationMarker())
      .snippet(Integer.toString(this.order));

    // A null name gives an empty title; otherwise surrounding blanks are trimmed.
    options = options.title(this.geoName != null ? this.geoName.trim() : "");
    return options;
  }

  @Override
  public Integer getCount() {
    // Returns the same order value that getOptions writes into the snippet.
    return order;
  }

  @Override
  public String getTitle() {
    // Unboxes stationNumber, so it must not be null here.
    return MainApplication.getAppContext().getString(R.string.station_number, this.stationNumber.intValue());
  }

  @Override
  public PlaceType getPlaceType() {
    return PlaceType.NodeType.station.getPlaceType();
  }


  /**
   * stationNumber and date take no part in equality or in hashCode; the two field lists must stay
   * in step so equal objects hash alike.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // The base row comparison runs first; a mismatch there ends the check before the class test or
    // any field here.
    if (!super.equals(obj))
      return false;
    // Exact class match, so an instance of a subclass never equals a RunStop.
    if (getClass() != obj.getClass())
      return false;
    RunStop other = (RunStop) obj;
    // Each boxed field is compared null-safely: two nulls count as equal, and one null against a
    // value does not.
    if (direction == null) {
      if (other.direction != null)
        return false;
    } else if (!direction.equals(other.direction))
      return false;
    // Primitive fields are compared directly with !=.
    if (duringTime != other.duringTime)
      return false;
    if (timeId == null) {
      if (other.timeId != null)
        return false;
    } else if (!timeId.equals(other.timeId))
      return false;
    if (geoName == null) {
      if (other.geoName != null)
        return false;
    } else if (!geoName.equals(other.geoName))
      return false;
    // Double.equals is used, so 0.0 and -0.0 differ here while two NaN values match, in step with
    // Double.hashCode below.
    if (latitude == null) {
      if (other.latitude != null)
        return false;
    } else if (!latitude.equals(other.latitude))
      return false;
    if (lineKm == null) {
      if (other.lineKm != null)
        return false;
    } else if (!lineKm.equals(other.lineKm))
      return false;
    if (longitude == null) {
      if (other.longitude != null)
        return false;
    } else if (!longitude.equals(other.longitude))
      return false;
    if (order != other.order)
      return false;
    if (stationId == null) {
      if (other.stationId != null)
        return false;
    } else if (!stationId.equals(other.stationId))
      return false;
    if (stationKm == null) {
      if (other.stationKm != null)
        return false;
    } else if (!stationKm.equals(other.stationKm))
      return false;
    if (volanId == null) {
      if (other.volanId != null)
        return false;
    } else if (!volanId.equals(other.volanId))
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Each field is folded in as 31 * result + field hash, with 0 for a null field, starting from
    // the base class hash.
    int result = super.hashCode();
    result = prime * result + ((direction == null) ? 0 : direction.hashCode());
    result = prime * result + duringTime;
    result = prime * result + ((timeId == null) ? 0 : timeId.hashCode());
    result = prime * result + ((geoName == null) ? 0 : geoName.hashCode());
    result = prime * result + ((latitude == null) ? 0 : latitude.hashCode());
    result = prime * result + ((lineKm == null) ? 0 : lineKm.hashCode());
    result = prime * result + ((longitude == null) ? 0 : longitude.hashCode());
    result = prime * result + order;
    result = prime * result + ((stationId == null) ? 0 : stationId.hashCode());
    result = prime * result + ((stationKm == null) ? 0 : stationKm.hashCode());
    result = prime * result + ((volanId == null) ? 0 : volanId.hashCode());
    return result;
  }

  /**
   * Null boxed fields print as the text null through StringBuffer.append.
   */
  @Override
  public String toString() {
    // direction, stationNumber and date are left out of this text.
    return new StringBuffer("RunStop id:")
      .append(this.getId())
      .append(", stationId")
      .append(stationId)
      .append(", stationKm:")
      .append(stationKm)
      .append(", duringTImeId:")
      .append(timeId)
      .append(", duringTime:")
      .append(duringTime)
      .append(", lineKm:")
      .append(lineKm)
      .append(", geoName:")
      .append(geoName)
      .append(", latitude:")
      .append(latitude)
      .append(", longitude:")
      .append(longitude)
      .append(", order:")
      .append(order)
      .append(", volanId:")
      .append(volanId)
      .toString();
  }

  /**
   * Null until setDate has been called.
   */
  public Date getDate() {
    return date;
  }

  public BitmapDescriptor getStationMarker() {
    // The same descriptor is used for every run stop, and getOptions uses it as the marker icon.
    return PlaceType.NodeType.station.getPlaceType().getIconRef();
  }

  public int getDuringTime() {
    return this.duringTime;
  }

  @Override
  public Double getLatitude() {
    // Null for a default-constructed stop; a cursor-built stop always has a value.
    return this.latitude;
  }

  @Override
  public Double getLongitude() {
    return this.longitude;
  }

  @Override
  public Integer getPriority() {
    // The station number serves as the PlaceItem priority; it is null for a default-constructed
    // stop.
    return stationNumber;
  }
}
