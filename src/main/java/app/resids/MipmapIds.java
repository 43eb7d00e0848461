/*
 * One named int constant, icLauncher; the class has no behaviour.
 */
package app.resids;

/**
 * Compile-time constant: users copy the value in, so edits need a full rebuild.
 */
public final class MipmapIds {
    public static final int icLauncher = 2131689492;
}
