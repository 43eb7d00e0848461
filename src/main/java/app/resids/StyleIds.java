package app.resids;

/**
 * egy eroforras azonosito konstans
 */
public final class StyleIds {
    /**
     * a resource azonosito erteke
     */
    //---------------------------------------------------------------------------------------------
    public final static int appTheme =
            2131821045;
}
