/*
 * Rebuilds a MarkerOptions from a field-tagged parcel. It reads the object header to find the end
 * position, then loops over entries, switching on each entry's field id and storing the value
 * read. Ids it does not know are skipped. Once the end is reached, the header is finished and the
 * fourteen values are passed to the constructor in field-id order, from 2 to 15.
 */
package maps.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import parcelio.ParcelReader;

/**
 * Rebuilds a {@link MarkerOptions} from its field-tagged parcel form.
 */
public final class MarkerOptionsCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    int i = ParcelReader.beginObjectHeader(paramParcel);
    LatLng localLatLng = null;
    String str1 = null;
    String str2 = null;
    IBinder localIBinder = null;
    // Every starting value here is what the object gets when the matching field is absent. Most
    // are null, 0 or false, but field 12 starts at 0.5 and field 14 starts at 1.0.
    float f2 = 0.0F;
    float f3 = 0.0F;
    boolean bool2 = false;
    boolean bool3 = false;
    boolean bool4 = false;
    float f4 = 0.0F;
    float f5 = 0.5F;
    float f6 = 0.0F;
    float f7 = 1.0F;
    float f8 = 0.0F;
    while (paramParcel.dataPosition() < i)
    {
      int j = ParcelReader.readHeader(paramParcel);
      switch (ParcelReader.getFieldId(j))
      {
      default: 
        // Skips an entry with an unknown id by its encoded size so the loop stays aligned with the
        // next header.
        ParcelReader.skipUnknownField(paramParcel, j);
        break;
      case 2: 
        localLatLng = ParcelReader.readParcelable(paramParcel, j, LatLng.CREATOR);
        break;
      case 3: 
        str1 = ParcelReader.readString(paramParcel, j);
        break;
      case 4: 
        str2 = ParcelReader.readString(paramParcel, j);
        break;
      case 5: 
        localIBinder = ParcelReader.readIBinder(paramParcel, j);
        break;
      case 6: 
        f2 = ParcelReader.readFloat(paramParcel, j);
        break;
      case 7: 
        f3 = ParcelReader.readFloat(paramParcel, j);
        break;
      case 8: 
        bool2 = ParcelReader.readBoolean(paramParcel, j);
        break;
      case 9: 
        bool3 = ParcelReader.readBoolean(paramParcel, j);
        break;
      case 10: 
        bool4 = ParcelReader.readBoolean(paramParcel, j);
        break;
      case 11: 
        f4 = ParcelReader.readFloat(paramParcel, j);
        break;
      case 12: 
        f5 = ParcelReader.readFloat(paramParcel, j);
        break;
      case 13: 
        f6 = ParcelReader.readFloat(paramParcel, j);
        break;
      case 14: 
        f7 = ParcelReader.readFloat(paramParcel, j);
        break;
      case 15: 
        f8 = ParcelReader.readFloat(paramParcel, j);
      }
    }
    // Closes the header at the end position found at the start, after the loop has consumed every
    // entry up to that position.
    ParcelReader.finishObjectHeader(paramParcel, i);
    return new MarkerOptions(localLatLng, str1, str2, localIBinder, f2, f3, bool2, bool3, bool4, f4, f5, f6, f7, f8);
  }
  
  /**
   * Allocates a typed array of null slots for the Parcelable framework.
   */
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new MarkerOptions[paramInt];
  }
}
