/*
 * Timetable row model, built either from a database cursor or from a parcel. On top of the row
 * state handled by RowId, it holds line name, operator id, description, vehicle type id and
 * direction count. The vehicle type itself is never parcelled; both constructors derive it from
 * the type id through VehicleType.fromId, so both paths end with the same fields. writeToParcel
 * must emit fields in exactly the order the parcel constructor reads them, with the superclass
 * part first. equals and hashCode cover all six fields plus the superclass state.
 */
package timetable;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.main.VehicleType;
import app.provider.RowId;

public class TimeTable
  extends RowId
{
  /**
   * Lets Android rebuild TimeTable instances from parcels through the parcel constructor.
   */
  public static final Parcelable.Creator<TimeTable> CREATOR = new Parcelable.Creator<TimeTable>()
  {
    @Override
    public TimeTable createFromParcel(Parcel paramAnonymousParcel)
    {
      return new TimeTable(paramAnonymousParcel);
    }
    
    @Override
    public TimeTable[] newArray(int paramAnonymousInt)
    {
      return new TimeTable[paramAnonymousInt];
    }
  };
  /**
   * Names a query should project for the cursor constructor, which looks each column up by name
   * with getColumnIndex.
   */
  public static final String[] COLUMN_NAMES = { "vonal_nev", "vonal_leiras", "_id", "volan_id", "jarmu_tipus_id", "jarmu_tipus_nev", "irany" };
  private static final String TAG = TimeTable.class.getName();
  private String description;
  private int directionCount;
  private String lineName;
  private Integer operatorId;
  private VehicleType vehicleType;
  private Integer vehicleTypeId;
  
  public TimeTable(Cursor paramCursor)
  {
    super(paramCursor);
    this.lineName = paramCursor.getString(paramCursor.getColumnIndex("vonal_nev"));
    // getInt returns a primitive that is boxed here, so operatorId and vehicleTypeId are never
    // null after this constructor.
    this.operatorId = paramCursor.getInt(paramCursor.getColumnIndex("volan_id"));
    this.description = paramCursor.getString(paramCursor.getColumnIndex("vonal_leiras"));
    this.vehicleTypeId = paramCursor.getInt(paramCursor.getColumnIndex("jarmu_tipus_id"));
    this.vehicleType = VehicleType.fromId(this.vehicleTypeId);
    this.directionCount = paramCursor.getInt(paramCursor.getColumnIndex("irany"));
  }
  
  public TimeTable(Parcel paramParcel)
  {
    // The superclass reads its part first, matching writeToParcel, which writes that part first.
    super(paramParcel);
    this.lineName = paramParcel.readString();
    this.operatorId = paramParcel.readInt();
    this.description = paramParcel.readString();
    this.vehicleTypeId = paramParcel.readInt();
    this.vehicleType = VehicleType.fromId(this.vehicleTypeId);
    this.directionCount = paramParcel.readInt();
  }
  
  public String getLineName()
  {
    return this.lineName;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    if (this == paramObject) {
      return true;
    }
    if (!super.equals(paramObject)) {
      return false;
    }
    if (getClass() != paramObject.getClass()) {
      return false;
    }
    TimeTable localTimeTable = (TimeTable)paramObject;
    if (this.description == null)
    {
      if (localTimeTable.description != null) {
        return false;
      }
    }
    else if (!this.description.equals(localTimeTable.description)) {
      return false;
    }
    if (this.directionCount != localTimeTable.directionCount) {
      return false;
    }
    if (this.lineName == null)
    {
      if (localTimeTable.lineName != null) {
        return false;
      }
    }
    else if (!this.lineName.equals(localTimeTable.lineName)) {
      return false;
    }
    if (this.operatorId == null)
    {
      if (localTimeTable.operatorId != null) {
        return false;
      }
    }
    else if (!this.operatorId.equals(localTimeTable.operatorId)) {
      return false;
    }
    if (this.vehicleType != localTimeTable.vehicleType) {
      return false;
    }
    if (this.vehicleTypeId == null)
    {
      if (localTimeTable.vehicleTypeId != null) {
        return false;
      }
    }
    else if (!this.vehicleTypeId.equals(localTimeTable.vehicleTypeId)) {
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode()
  {
    // Each step multiplies the running value by 31 and adds the next field's hash, using 0 for
    // null. For example, with a superclass hash of 1, a null description and directionCount 2, i
    // is 31 and j is 31*(31*31+2) = 29853.
    int i = 31 * super.hashCode();
    int j = 31 * (31 * (i + (this.description == null ? 0 : this.description.hashCode())) + this.directionCount);
    int k = 31 * (j + (this.lineName == null ? 0 : this.lineName.hashCode()));
    int m = 31 * (k + (this.operatorId == null ? 0 : this.operatorId.hashCode()));
    int n = 31 * (m + (this.vehicleType == null ? 0 : this.vehicleType.hashCode()));
    return n + (this.vehicleTypeId == null ? 0 : this.vehicleTypeId.hashCode());
  }
  
  public VehicleType getVehicleType()
  {
    return this.vehicleType;
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  @Override
  public String toString()
  {
    return "TimeTable, id:" + getId() + ", name:" + this.lineName + ", operator:" + this.operatorId + ", description:" + this.description + ", vehicletype:" + this.vehicleType + ", directionCount:" + this.directionCount;
  }
  
  public int getDirectionCount()
  {
    return this.directionCount;
  }
  
  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeString(this.lineName);
    // writeInt unboxes operatorId and vehicleTypeId, so both must be non-null here; both
    // constructors set them from int values.
    paramParcel.writeInt(this.operatorId);
    paramParcel.writeString(this.description);
    paramParcel.writeInt(this.vehicleTypeId);
    paramParcel.writeInt(this.directionCount);
  }
}
