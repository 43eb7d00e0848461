/*
 * Wraps one row of a route-point table, read from a database cursor, so it can be handed to map
 * code as a PlaceItem. The constructor copies the current cursor row into fields by column name:
 * latitude, longitude, two ordering values and two integer ids. Latitude and longitude are the
 * only PlaceItem data it supplies; the other accessors return null or an empty string. getOptions
 * builds a map marker at the row's position through getLatLng. equals and hashCode use the same
 * six fields on top of whatever RowId contributes.
 */
package maps.linedb;

import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;

import app.map.PlaceItem;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;
import placetype.PlaceType;
import app.poi.PoiType;
import app.provider.RowId;

public class LineCoordinate
  extends RowId
  implements PlaceItem
{
  /**
   * Holds the column names the constructor reads by name, plus "_id". A query projection built
   * from this array therefore supplies every column the constructor looks up.
   */
  public static final String[] COLUMNS = { "_id", "latitude", "longitude", "volan_id", "szakasz_sorrend", "szakasz_pont_sorrend", "id_nyomvonal" };
  private static final String TAG = LineCoordinate.class.getName();
  private Double latitude;
  private Double longitude;
  private Integer volanId;
  private double sectorOrder;
  private int sectorPointOrder;
  private Integer lineId;
  
  /**
   * Reads the row the cursor currently points at, so the caller must move the cursor onto a row
   * first. Double.valueOf and Integer.valueOf never return null, so the boxed fields are non-null
   * after construction.
   */
  public LineCoordinate(Cursor cursor)
  {
    super(cursor);
    this.latitude = Double.valueOf(cursor.getDouble(cursor.getColumnIndex("latitude")));
    this.longitude = Double.valueOf(cursor.getDouble(cursor.getColumnIndex("longitude")));
    this.volanId = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("volan_id")));
    // sectorOrder is kept as a primitive double, unlike the boxed fields. For that reason equals
    // and hashCode handle it through its bit pattern.
    this.sectorOrder = cursor.getDouble(cursor.getColumnIndex("szakasz_sorrend"));
    this.sectorPointOrder = cursor.getInt(cursor.getColumnIndex("szakasz_pont_sorrend"));
    this.lineId = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("id_nyomvonal")));
  }
  
  @Override
  public Integer getCategoryId()
  {
    return null;
  }
  
  @Override
  public String getDescription()
  {
    return null;
  }
  
  /**
   * equals first requires that RowId's check passes, then that the runtime classes match exactly,
   * so an instance of a subclass never equals a plain LineCoordinate. After that it compares the
   * six fields, and a field that is null on both sides counts as equal.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    LineCoordinate other = (LineCoordinate)obj;
    if (this.latitude == null)
    {
      if (other.latitude != null) {
        return false;
      }
    }
    else if (!this.latitude.equals(other.latitude)) {
      return false;
    }
    if (this.lineId == null)
    {
      if (other.lineId != null) {
        return false;
      }
    }
    else if (!(this.lineId.equals(other.lineId))) {
      return false;
    }
    if (this.longitude == null)
    {
      if (other.longitude != null) {
        return false;
      }
    }
    else if (!this.longitude.equals(other.longitude)) {
      return false;
    }
    // Comparing raw bits makes NaN equal to NaN and makes 0.0 differ from -0.0. This matches
    // hashCode, which folds the same bits.
    if (Double.doubleToLongBits(this.sectorOrder) != Double.doubleToLongBits(other.sectorOrder)) {
      return false;
    }
    if (this.sectorPointOrder != other.sectorPointOrder) {
      return false;
    }
    if (this.volanId == null)
    {
      if (other.volanId != null) {
        return false;
      }
    }
    else if (!(this.volanId.equals(other.volanId))) {
      return false;
    }
    return true;
  }
  
  @Override
  public PoiType getPoiType()
  {
    return null;
  }
  
  @Override
  public String getTag()
  {
    return "";
  }
  
  /**
   * Starts from the RowId hash and adds the six fields in the same order that equals checks them,
   * multiplying by 31 between terms. Objects that are equal therefore always produce the same
   * hash.
   */
  @Override
  public int hashCode()
  {
    int i = super.hashCode() * 31;
    int j = (i + (this.latitude == null ? 0 : this.latitude.hashCode())) * 31;
    int k = (j + (this.lineId == null ? 0 : this.lineId.hashCode())) * 31;
    int m = k + (this.longitude == null ? 0 : this.longitude.hashCode());
    long l = Double.doubleToLongBits(this.sectorOrder);
    // Folds the 64 bits of sectorOrder into 32 bits. For 1.0 the bits are 0x3FF0000000000000, and
    // l ^ (l >>> 32) cast to int gives 0x3FF00000.
    int n = ((m * 31 + (int)(l ^ l >>> 32)) * 31 + this.sectorPointOrder) * 31;
    return n + (this.volanId == null ? 0 : this.volanId.hashCode());
  }
  
  @Override
  public PlaceType getPlaceType()
  {
    return null;
  }
  
  @Override
  public Double getLatitude()
  {
    return this.latitude;
  }
  
  @Override
  public Integer getCount()
  {
    return null;
  }
  
  @Override
  public String getPhone()
  {
    return null;
  }
  
  public BitmapDescriptor getMapIcon()
  {
    return null;
  }
  
  @Override
  public String getWebsite()
  {
    return null;
  }
  
  @Override
  public Double getLongitude()
  {
    return this.longitude;
  }
  
  @Override
  public String getTitle()
  {
    return "";
  }
  
  @Override
  public String toString()
  {
    return new StringBuffer("LineCoordinate id").append(getId()).append(", ").append("latitude:").append(this.latitude).append(", ").append("longitude:").append(this.longitude).append(", ").append("volanId:").append(this.volanId).append(", ").append("sectorOrder:").append(this.sectorOrder).append(",").append("sectorPointOrder:").append(this.sectorPointOrder).append(",").append("lineId").append(this.lineId).toString();
  }
  
  /**
   * Unboxes both coordinates. The constructor always sets them, so this returns the row's stored
   * position.
   */
  public LatLng getLatLng()
  {
    return new LatLng(this.latitude.doubleValue(), this.longitude.doubleValue());
  }
  
  @Override
  public Drawable getIcon()
  {
    return null;
  }
  
  @Override
  public Integer getPriority()
  {
    return null;
  }
  
  @Override
  public MarkerOptions getOptions()
  {
    // The icon passed is the null returned by getMapIcon.
    return new MarkerOptions().position(getLatLng()).icon(getMapIcon());
  }
  
  @Override
  public String getAddress()
  {
    return "";
  }
}
