package app.resids;

/**
 * Compile-time constants, inlined where used; changing a value needs recompiling every user.
 */
public final class ResIdsSix {
    public static final int firstId = 2131755083;
    public static final int secondId = 2131755242;
    public static final int thirdId = 2131755298;
}
