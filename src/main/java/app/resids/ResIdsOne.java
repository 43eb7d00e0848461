package app.resids;

/**
 * Compile-time constants: code using them inlines the values, so changes need a full rebuild.
 */
public final class ResIdsOne {
    public static final int firstId = 2130903042;
    public static final int secondId = 2130903044;
}
