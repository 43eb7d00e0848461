/*
 * Binds to a remote phenotype service through the base class by passing fixed arguments to its
 * constructor and supplying the interface descriptor, start action and a number through overrides.
 * h turns the binder it receives into a typed interface, either the local object itself or a proxy
 * around the binder.
 */
package phenotype;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import t0.f_2;

import app.parcel.c_2;
import app.parcel.g_2;

public final class PhenotypeClient extends g_2 {
    public PhenotypeClient(Context context, Looper looper, c_2 clientSettings, f_2.a_2 connectionCallbacks, f_2.b_2 connectionFailedListener){
        super(context, looper, 51, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    protected final String g() {
        return "com.google.android.gms.phenotype.internal.IPhenotypeService";
    }

    @Override
    protected final IInterface h(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        // The descriptor looked up here is the same string g returns, so a binder whose local
        // interface was attached under it is found by this lookup.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.phenotype.internal.IPhenotypeService");
        if (queryLocalInterface instanceof IPhenotypeService) {
            return (IPhenotypeService) queryLocalInterface;
        }

        // Any binder without a matching local IPhenotypeService, such as one from another process,
        // is wrapped so calls go through PhenotypeServiceProxy.
        return new PhenotypeServiceProxy(iBinder);
    }

    @Override
    protected final String m() {
        return "com.google.android.gms.phenotype.service.START";
    }

    @Override
    public final int q() {
        return 11925000;
    }
}
