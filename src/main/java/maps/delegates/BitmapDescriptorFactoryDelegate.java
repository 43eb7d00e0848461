/*
 * Turns a Bitmap into an IObjectWrapper handle. The call may fail with RemoteException.
 */
package maps.delegates;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface BitmapDescriptorFactoryDelegate {
	IObjectWrapper fromBitmap(Bitmap bitmap) throws RemoteException;
}
