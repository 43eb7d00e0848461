/*
 * Follows the SafeParcel pattern. The header gives the end offset, and the loop reads tagged
 * fields until dataPosition reaches it. Ids 2 and 3 each fill a float and other ids are skipped.
 * ensureAtEnd confirms the object was consumed exactly before the constructor runs.
 */
package maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

/**
 * Rebuilds a two-float maps model object from its field-tagged parcel form.
 */
public final class StreetViewPanoramaOrientationCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    // i is the absolute end position of this object's fields, not a length.
    int i = SafeParcelReader.validateObjectHeader(paramParcel);
    float f1 = 0.0F;
    float f2 = 0.0F;
    while (paramParcel.dataPosition() < i)
    {
      int j = SafeParcelReader.readHeader(paramParcel);
      switch (SafeParcelReader.getFieldId(j))
      {
      default: 
        // Skipping by header lets unknown fields pass without shifting later reads.
        SafeParcelReader.skipUnknownField(paramParcel, j);
        break;
      // A repeated id overwrites the earlier value, so the last occurrence wins.
      case 2: 
        f1 = SafeParcelReader.readFloat(paramParcel, j);
        break;
      case 3: 
        f2 = SafeParcelReader.readFloat(paramParcel, j);
      }
    }
    SafeParcelReader.ensureAtEnd(paramParcel, i);
    // Fields 2 and 3 are passed in id order. Either one left out of the parcel arrives as 0.
    return new StreetViewPanoramaOrientation(f1, f2);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new StreetViewPanoramaOrientation[paramInt];
  }
}
