package app.resids;

/**
 * Compile-time constants, inlined where used; changing a value needs recompiling every user.
 */
public final class ResIdsTwo {
    public static final int firstId = 2131099721;
    public static final int secondId = 2131099728;
    public static final int thirdId = 2131099808;
}
