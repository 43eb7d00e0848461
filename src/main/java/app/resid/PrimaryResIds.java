package app.resid;

/**
 * egy eroforras azonosito konstans
 */
public final class PrimaryResIds {
    /**
     * a resource azonosito erteke
     */
    //---------------------------------------------------------------------------------------------
    public final static int resId =
            2130968774;
}
