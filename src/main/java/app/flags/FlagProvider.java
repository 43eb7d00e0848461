package app.flags;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Typed flag lookups by name. Each takes a caller-supplied default and an int source argument.
 * init receives an IObjectWrapper.
 */
public interface FlagProvider extends IInterface {
    boolean getBooleanFlagValue(String name, boolean defaultValue, int source);

    int getIntFlagValue(String name, int defaultValue, int source);

    long getLongFlagValue(String name, long defaultValue, int source);

    String getStringFlagValue(String name, String defaultValue, int source);

    void init(IObjectWrapper token);
}
