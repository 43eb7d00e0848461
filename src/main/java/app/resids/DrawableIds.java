/*
 * One named int constant, station; the class has no behaviour.
 */
package app.resids;

/**
 * Compile-time constant: users copy the value in, so edits need a full rebuild.
 */
public final class DrawableIds {
    public static final int station = 2131230886;
}
