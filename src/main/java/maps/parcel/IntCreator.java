package maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import parcelio.ParcelReader;

/**
 * Rebuilds an {@link IntValue} from its field-tagged parcel form.
 */
public final class IntCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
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
      }
    }
    ParcelReader.finishObjectHeader(paramParcel, i);
    // Field 2 is the only one read. Without it the value is 0.
    return new IntValue(j);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    // Returns an array of nulls of the requested length for typed array reads.
    return new IntValue[paramInt];
  }
}
