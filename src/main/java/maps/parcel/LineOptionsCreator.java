/*
 * Rebuilds a LineOptions from a parcel made of an object header followed by entries, each tagged
 * with a field id. The header gives the position where the object ends. The loop reads each
 * entry's header and dispatches on its id, and passes over any id it does not know. A field
 * missing from the parcel keeps its starting value: null for lists and styles, 0 for numbers,
 * false for flags.
 */
package maps.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import parcelio.ParcelReader;

/**
 * Rebuilds a {@link LineOptions} from its field-tagged parcel form.
 */
public final class LineOptionsCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    int i = 0;
    ArrayList localList1 = null;
    ParcelableStyle localParcelableStyle1 = null;
    ParcelableStyle localParcelableStyle2 = null;
    ArrayList localList2 = null;
    float f1 = 0.0F;
    // Returns the position where this object ends. That position bounds the loop and is passed
    // back to finishObjectHeader.
    int j = ParcelReader.beginObjectHeader(paramParcel);
    float f2 = 0.0F;
    boolean bool1 = false;
    boolean bool2 = false;
    boolean bool3 = false;
    int k = 0;
    while (paramParcel.dataPosition() < j)
    {
      int m = ParcelReader.readHeader(paramParcel);
      switch (ParcelReader.getFieldId(m))
      {
      default: 
        // Moves past an entry with an unrecognised id, so extra fields do not stop the rest from
        // being read.
        ParcelReader.skipUnknownField(paramParcel, m);
        break;
      case 2: 
        localList1 = ParcelReader.readTypedList(paramParcel, m, LatLng.CREATOR);
        break;
      case 3: 
        f2 = ParcelReader.readFloat(paramParcel, m);
        break;
      case 4: 
        i = ParcelReader.readInt(paramParcel, m);
        break;
      case 5: 
        f1 = ParcelReader.readFloat(paramParcel, m);
        break;
      case 6: 
        bool1 = ParcelReader.readBoolean(paramParcel, m);
        break;
      case 7: 
        bool2 = ParcelReader.readBoolean(paramParcel, m);
        break;
      case 8: 
        bool3 = ParcelReader.readBoolean(paramParcel, m);
        break;
      case 9: 
        localParcelableStyle2 = ParcelReader.readParcelable(paramParcel, m, ParcelableStyle.CREATOR);
        break;
      case 10: 
        localParcelableStyle1 = ParcelReader.readParcelable(paramParcel, m, ParcelableStyle.CREATOR);
        break;
      case 11: 
        k = ParcelReader.readInt(paramParcel, m);
        break;
      case 12: 
        localList2 = ParcelReader.readTypedList(paramParcel, m, IntFloatValue.CREATOR);
      }
    }
    ParcelReader.finishObjectHeader(paramParcel, j);
    // The arguments follow field-id order 2 to 12: the ids 2, 3 and 4 go to the first, second and
    // third arguments. Field 9 comes before field 10.
    return new LineOptions(localList1, f2, i, f1, bool1, bool2, bool3, localParcelableStyle2, localParcelableStyle1, k, localList2);
  }
  
  /**
   * The Parcelable framework calls this to allocate a typed array of the requested length with
   * every slot null.
   */
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new LineOptions[paramInt];
  }
}
