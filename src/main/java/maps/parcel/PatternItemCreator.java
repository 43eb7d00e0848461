/*
 * Rebuilds the object with the SafeParcel pattern. The header gives the end offset, and tagged
 * fields are read one by one until that offset: field 2 fills an int, field 3 fills a Float, and
 * anything else is skipped by its size. The constructor runs after that.
 */
package maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.PatternItem;

/**
 * Rebuilds an {@link PatternItem} from its field-tagged parcel form.
 */
public final class PatternItemCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    // Boxed so that a parcel without field 3 yields null rather than 0.
    Float localFloat = null;
    // i is the absolute parcel position where this object's fields end, not a length.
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
      // A repeated id overwrites the earlier value, so the last occurrence wins.
      case 2: 
        j = SafeParcelReader.readInt(paramParcel, k);
        break;
      case 3: 
        localFloat = SafeParcelReader.readFloatObject(paramParcel, k);
      }
    }
    SafeParcelReader.ensureAtEnd(paramParcel, i);
    // Field 2 defaults to 0 when absent. Unknown ids were skipped above.
    return new PatternItem(j, localFloat);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new PatternItem[paramInt];
  }
}
