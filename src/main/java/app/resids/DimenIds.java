/*
 * One named int constant, markerSize; the class has no behaviour.
 */
package app.resids;

/**
 * Compile-time constant: users copy the value in, so edits need a full rebuild.
 */
public final class DimenIds {
    public static final int markerSize = 2131165274;
}
