package app.resids;

/**
 * egy eroforras azonosito konstans
 */
public final class AttrIds {
    /**
     * a resource azonosito erteke
     */
    //---------------------------------------------------------------------------------------------
    public final static int resId =
            2130968774;
}
