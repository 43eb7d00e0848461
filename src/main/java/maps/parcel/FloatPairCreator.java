package maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import parcelio.ParcelReader;

/**
 * Rebuilds a two-float maps model object from its field-tagged parcel form.
 */
public final class FloatPairCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    int i = ParcelReader.beginObjectHeader(paramParcel);
    float f1 = 0.0F;
    float f2 = 0.0F;
    while (paramParcel.dataPosition() < i)
    {
      int j = ParcelReader.readHeader(paramParcel);
      switch (ParcelReader.getFieldId(j))
      {
      default: 
        // Skipping by header lets unknown fields pass without shifting later reads.
        ParcelReader.skipUnknownField(paramParcel, j);
        break;
      case 2: 
        f1 = ParcelReader.readFloat(paramParcel, j);
        break;
      case 3: 
        f2 = ParcelReader.readFloat(paramParcel, j);
      }
    }
    ParcelReader.finishObjectHeader(paramParcel, i);
    // Fields 2 and 3 are passed in id order. Either one left out of the parcel arrives as 0.
    return new com.google.android.gms.maps.model.a_2(f1, f2);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new com.google.android.gms.maps.model.a_2[paramInt];
  }
}
