/*
 * Two named int constants, navModeLabels and navTimingLabels; the class has no behaviour.
 */
package app.resids;

/**
 * Compile-time constants: code using them inlines the values, so changes need a full rebuild.
 */
public final class ArrayIds {
    public static final int navModeLabels = 2130903042;
    public static final int navTimingLabels = 2130903044;
}
