package app.compat.resources;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.attrs.AttributeIds;
import app.attrs.FontStyleableIds;

/**
 * Inflates color state lists from XML.
 * @see android.content.res.ColorStateList
 */
public final class ColorStateListInflater {
    /** Listed color for a single state. */
    private static final String TAG_ITEM = "item";
    /** First-level tag indicating this is a color state list pattern. */
    private static final String TAG_SELECTOR = "selector";

    /**
     * Parses a {@link android.content.res.ColorStateList} from an XML parser.
     * <p>
     * The XML must begin with a <code>&lt;selector&gt;</code> tag.
     *
     * @param r      resources to use when resolving attributes
     * @param parser XML pull parser pointing to a color state list
     * @param theme  optional theme to apply, may be {@code null}
     * @return a color state list created from the XML
     */
    public static ColorStateList inflate(Resources r, XmlPullParser parser, Theme theme)
            throws IOException, XmlPullParserException {
        // Live view over the parser: reads always reflect the current tag, so parseItems can reuse
        // it for each item.
        final AttributeSet attrs = Xml.asAttributeSet(parser);

        int type;
        // Skips prolog, whitespace and comments. A document with no element ends at END_DOCUMENT
        // and throws below.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Seek parser to start tag.
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return inflateSelector(r, parser, attrs, theme);
    }

    /**
     * Parses a color state list whose root tag must be <code>&lt;selector&gt;</code>.
     *
     * @param r      resources to use when resolving attributes
     * @param parser XML pull parser pointing to a color state list
     * @param theme  optional theme to apply, may be {@code null}
     * @return a color state list created from the XML
     */
    public static ColorStateList inflateSelector(Resources r, XmlPullParser parser,
                                                 AttributeSet attrs, Theme theme) throws XmlPullParserException, IOException {
        final String rootName = parser.getName();
        if (!rootName.equals(TAG_SELECTOR)) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + rootName);
        }

        return parseItems(r, parser, attrs, theme);
    }

    /**
     * Parses a <code>&lt;selector></code> and returns the parsed color state
     * list.
     * <p>
     * On entry, the parser must be pointing to the <code>&lt;selector></code>
     * start tag.
     *
     * @param r      resources to use when resolving attributes
     * @param parser XML pull parser pointing to a color state list
     * @return a new color state list
     */
    private static ColorStateList parseItems(Resources r, XmlPullParser parser,
                                             AttributeSet attrs, Theme theme)
            throws XmlPullParserException, IOException {
        // Items are direct children of selector, one level deeper. The loop stops at selector's
        // end tag (an END_TAG shallower than items) or at end of document.
        final int innerDepth = parser.getDepth() + 1;
        int depth;

        // Parallel lists of state specs and their colors, grown as items are parsed.
        int[][] stateSpecList = new int[20][];
        // Color i always pairs with stateSpec i. Both lists are appended at the same listSize
        // slot.
        int[] colorList = new int[stateSpecList.length];
        int listSize = 0;
        for(int next = parser.next(); next != XmlPullParser.END_DOCUMENT && ((depth = parser.getDepth()) >= innerDepth
                || next != XmlPullParser.END_TAG); next = parser.next()) {
            if(next != XmlPullParser.START_TAG) {
                continue;
            }

            // If depth is still okay but tag isn't, skip it.
            if(depth > innerDepth || !parser.getName().equals(TAG_ITEM)) {
                continue;
            }

            TypedArray a = obtainAttributes(r, theme, attrs, FontStyleableIds.colorStateListItem);

            // Opaque fallback used when the item has no color.
            int baseColor = a.getColor(FontStyleableIds.colorValue, 0xffff00ff);

            float alphaMod = 1.0f;

            // alphaAttr wins over alphaFallback. With neither, 1.0 keeps the color's own alpha.
            if(a.hasValue(FontStyleableIds.alphaAttr)) {
                alphaMod = a.getFloat(FontStyleableIds.alphaAttr, 1.0f);
            } else if(a.hasValue(FontStyleableIds.alphaFallback)) {
                // Extract alpha modulation from the alpha attribute.
                alphaMod = a.getFloat(FontStyleableIds.alphaFallback, 1.0f);
            }
            // Recycled before the raw attribute walk below; a must not be used after this.
            a.recycle();

            // Parse all unrecognized attributes as state specifiers.
            int j = 0;
            final int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];
            for(int i = 0; i < numAttrs; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                // Recognized attributes (color and alpha) are not state specifiers.
                if(stateResId != android.R.attr.color && stateResId != android.R.attr.alpha
                        && stateResId != AttributeIds.alpha) {
                    // A state set to true stores +id and one set to false stores -id. For example,
                    // state_pressed="false" stores the negated id. An item with only color and
                    // alpha gets an empty spec that matches every state. ColorStateList uses the
                    // first matching item, so such an item hides any items after it.
                    stateSpec[j++] = attrs.getAttributeBooleanValue(i, false) ? stateResId : -stateResId;
                }
            }
            // Cuts the spec to the j entries actually filled.
            stateSpec = StateSet.trimStateSet(stateSpec, j);

            // Apply alpha modulation. If we couldn't resolve the color or alpha yet,
            // the default values leave us with an opaque modulation.
            final int color = applyAlpha(baseColor, alphaMod);

            if(listSize != 0) {
                final int length = stateSpec.length;
            }
            colorList = GrowingArrays.appendInt(colorList, listSize, color);
            stateSpecList = GrowingArrays.append(stateSpecList, listSize, stateSpec);
            listSize++;
        }
        // The backing arrays may hold spare slots, so exactly listSize entries are copied. A
        // selector with no items gives an empty list.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
        return new ColorStateList(stateSpecs, colors);
    }

    /**
     * @param color the color to modulate
     * @param alpha an alpha value in the range 0.0f-1.0f
     * @return the color modulated by the specified alpha value
     */
    private static int applyAlpha(int color, float alpha) {
        // Scales the existing alpha and leaves the RGB bits untouched. 0x80FF0000 with 0.5 gives
        // 128*0.5=64, so the result is 0x40FF0000.
        final int alpha8bit = Math.round(Color.alpha(color) * alpha);
        return (color & 0x00FFFFFF) | (alpha8bit << 24);
    }

    private static TypedArray obtainAttributes(Resources res, Theme theme, AttributeSet attrs, int[] attrs2) {
        // Without a theme, theme attribute references cannot resolve, so only the plain resources
        // are used.
        if(theme == null) {
            return res.obtainAttributes(attrs, attrs2);
        }

        return theme.obtainStyledAttributes(attrs, attrs2, 0, 0);
    }
}
