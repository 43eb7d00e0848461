package maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import parcelio.ParcelReader;

/**
 * Rebuilds an {@link IntFloatValue} from its field-tagged parcel form.
 */
public final class IntFloatCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    // Boxed so that a parcel without field 3 yields null rather than 0.
    Float localFloat = null;
    int i = ParcelReader.beginObjectHeader(paramParcel);
    int j = 0;
    while (paramParcel.dataPosition() < i)
    {
      int k = ParcelReader.readHeader(paramParcel);
      switch (ParcelReader.getFieldId(k))
      {
      default: 
        ParcelReader.skipUnknownField(paramParcel, k);
        break;
      case 2: 
        j = ParcelReader.readInt(paramParcel, k);
        break;
      case 3: 
        localFloat = ParcelReader.readFloatObject(paramParcel, k);
      }
    }
    ParcelReader.finishObjectHeader(paramParcel, i);
    // Field 2 defaults to 0 when absent. Unknown ids were skipped above.
    return new IntFloatValue(j, localFloat);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new IntFloatValue[paramInt];
  }
}
