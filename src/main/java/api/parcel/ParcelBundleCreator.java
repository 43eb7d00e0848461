/*
 * Rebuilds a ParcelBundle from a Parcel by reading headers in a loop and sending each value, by
 * the number b_2.l takes from its header, to one of eight locals that are passed to the
 * constructor; any number that never appears leaves its slot null.
 */
package api.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import x0.b_2;

public final class ParcelBundleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String stringValue = null;
        int end = b_2.y(parcel);
        byte[][] byteArrays9 = null;
        byte[][] byteArrays7 = null;
        byte[][] byteArrays6 = null;
        int[] intValues = null;
        byte[][] byteArrays5 = null;
        byte[][] byteArrays4 = null;
        byte[] byteValue = null;
        // Runs while the read position is before end, so each branch must move the position
        // forward for the loop to finish.
        while (parcel.dataPosition() < end) {
            int header = b_2.r(parcel);
            // Numbers 4 to 7 and 9 all use b_2.c but fill separate slots; a repeated number
            // overwrites the earlier value.
            switch (b_2.l(header)) {
                case 2:
                    stringValue = b_2.f(parcel, header);
                    break;
                case 3:
                    byteValue = b_2.b(parcel, header);
                    break;
                case 4:
                    byteArrays4 = b_2.c(parcel, header);
                    break;
                case 5:
                    byteArrays5 = b_2.c(parcel, header);
                    break;
                case 6:
                    byteArrays6 = b_2.c(parcel, header);
                    break;
                case 7:
                    byteArrays7 = b_2.c(parcel, header);
                    break;
                case 8:
                    intValues = b_2.d(parcel, header);
                    break;
                case 9:
                    byteArrays9 = b_2.c(parcel, header);
                    break;
                default:
                    // A number with no case is handed to b_2.x and stored nowhere.
                    b_2.x(parcel, header);
                    break;
            }
        }
        b_2.k(parcel, end);
        return new ParcelBundle(stringValue, byteValue, byteArrays4, byteArrays5, byteArrays6, byteArrays7, intValues, byteArrays9);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelBundle[size];
    }
}
