package app.resids;

/**
 * Compile-time constant: users copy the value in, so edits need a full rebuild.
 */
public final class ResIdsFive {
    public static final int firstId = 2131689492;
}
