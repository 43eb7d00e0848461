package app.resid;

/**
 * egy eroforras azonosito konstans
 */
public final class SecondaryResIds {
    /**
     * a resource azonosito erteke
     */
    //---------------------------------------------------------------------------------------------
    public final static int resId =
            2131821045;
}
