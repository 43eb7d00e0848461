/*
 * Pairs an IBinder with the flag-provider interface descriptor and exposes it as a FlagProvider.
 */
package app.flags;

import android.os.IBinder;

import app.ipc.InterfaceProxy;

public final class FlagProviderProxy extends InterfaceProxy implements FlagProvider {
    /**
     * Package-private, so only code in app.flags can construct this proxy.
     */
    FlagProviderProxy(IBinder binder) {
        super(binder, "com.google.android.gms.flags.IFlagProvider");
    }
}
