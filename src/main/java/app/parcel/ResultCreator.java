/*
 * Rebuilds a ParcelResult from a safe-parcel object. Fields 1 to 5 map to the code, a binder, a
 * StatusInfo and two booleans, and any other id is skipped.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import gms.StatusInfo;
import safeparcel.ParcelReader;

public final class ResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.beginObject(parcel);
        StatusInfo statusInfo = null;
        IBinder iBinder = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        // Fields absent from the parcel keep these defaults: 0 for the code, null for the binder
        // and status, and false for both flags.
        int code = 0;
        // The loop stops at the end offset returned by beginObject. When an id repeats, the later
        // value overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    code = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    iBinder = ParcelReader.readBinder(parcel, header);
                    break;
                case 3:
                    statusInfo = ParcelReader.readTypedParcelable(parcel, header, StatusInfo.CREATOR);
                    break;
                case 4:
                    firstFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    secondFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknown(parcel, header);
                    break;
            }
        }
        ParcelReader.endObject(parcel, end);
        return new ParcelResult(code, iBinder, statusInfo, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelResult[size];
    }
}
