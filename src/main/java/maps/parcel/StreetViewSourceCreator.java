/*
 * Follows the SafeParcel pattern. The header gives the end offset, and tagged fields are read
 * until dataPosition reaches it. Only id 2 is kept, as an int, and ensureAtEnd confirms reading
 * stopped exactly at the end.
 */
package maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.StreetViewSource;

/**
 * Rebuilds an {@link StreetViewSource} from its field-tagged parcel form.
 */
public final class StreetViewSourceCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    // i is the absolute end position of this object in the parcel, taken from its header.
    int i = SafeParcelReader.validateObjectHeader(paramParcel);
    int j = 0;
    while (paramParcel.dataPosition() < i)
    {
      int k = SafeParcelReader.readHeader(paramParcel);
      switch (SafeParcelReader.getFieldId(k))
      {
      default: 
        SafeParcelReader.skipUnknownField(paramParcel, k);
        break;
      case 2: 
        j = SafeParcelReader.readInt(paramParcel, k);
      }
    }
    // Throws if the last field read ran past the end position.
    SafeParcelReader.ensureAtEnd(paramParcel, i);
    // Field 2 is the only one read. Without it the value is 0.
    return new StreetViewSource(j);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    // Returns an array of nulls of the requested length for typed array reads.
    return new StreetViewSource[paramInt];
  }
}
