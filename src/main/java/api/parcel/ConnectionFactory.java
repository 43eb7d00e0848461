/*
 * Builds this API's client by passing the context, looper, settings and both callback listeners to
 * l1.e_2, ignoring the obj argument.
 */
package api.parcel;

import android.content.Context;
import android.os.Looper;

final class ConnectionFactory extends t0.a_2.a_3 {
    @Override
    public final t0.a_2.f_2 a(Context context, Looper looper, w0.c_2 clientSettings, Object obj, t0.f_2.a_2 connectionCallbacks, t0.f_2.b_2 connectionFailedListener) {
        return new l1.e_2(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
