/*
 * Rebuilds a StreetViewPanoramaCamera from three float fields with ids 2, 3 and 4, read through
 * Play services' SafeParcelReader. Any of the three that is missing from the parcel stays 0, and
 * unknown ids are skipped.
 */
package maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

/**
 * Rebuilds a {@link StreetViewPanoramaCamera} from its field-tagged parcel form.
 */
public final class StreetViewPanoramaCameraCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    int i = SafeParcelReader.validateObjectHeader(paramParcel);
    float f1 = 0.0F;
    float f2 = 0.0F;
    float f3 = 0.0F;
    while (paramParcel.dataPosition() < i)
    {
      int j = SafeParcelReader.readHeader(paramParcel);
      switch (SafeParcelReader.getFieldId(j))
      {
      default: 
        SafeParcelReader.skipUnknownField(paramParcel, j);
        break;
      case 2: 
        f1 = SafeParcelReader.readFloat(paramParcel, j);
        break;
      case 3: 
        f2 = SafeParcelReader.readFloat(paramParcel, j);
        break;
      case 4: 
        f3 = SafeParcelReader.readFloat(paramParcel, j);
      }
    }
    // Checks that reading stopped exactly at the end position found in the header.
    SafeParcelReader.ensureAtEnd(paramParcel, i);
    // The three floats are passed in field-id order.
    return new StreetViewPanoramaCamera(f1, f2, f3);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new StreetViewPanoramaCamera[paramInt];
  }
}
