/*
 * Three named int constants, one each for early, late and on-time delay; the class has no
 * behaviour.
 */
package app.resids;

/**
 * Compile-time constants, inlined where used; changing a value needs recompiling every user.
 */
public final class ColorIds {
    public static final int delayEarly = 2131099721;
    public static final int delayLate = 2131099728;
    public static final int delayOnTime = 2131099808;
}
