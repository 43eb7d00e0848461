/*
 * Holds a fixed integer constant, assigned in a static initializer.
 */
package app.common;

public final class VersionResource {
    public static final int gmsVersionResId;

    static {
        gmsVersionResId = 2131755069;
    }
}
