/*
 * Reads a font resource XML document into either a provider-backed font request or a set of
 * bundled font files. parse moves to the first start tag and hands it to parseRoot, which requires
 * a font-family element. parseFamily returns a FontProviderResult when the provider authority,
 * package and query attributes are all present, and otherwise a FontFamily built from each font
 * child through parseFont. skip consumes nested elements that are not used, and readCertificates
 * turns a certificate resource into decoded byte arrays for the provider request.
 */
package app.compat.resources;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.compat.R;
import android.support.v4.provider.FontRequest;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontResourceParser {
    /**
     * Returns null when a local font-family has no font children, and throws
     * XmlPullParserException when the document has no start tag at all.
     */
    public static FontEntry parse(XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        int type;
        // Steps past prolog events such as whitespace or processing instructions until the first
        // element or the end of the document.
        while((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Seek parser to start tag.
        }

        if(type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return parseRoot(parser, resources);
    }

    /**
     * Returns one list per certificate set. A resource id of 0 or an empty array gives an empty
     * list; otherwise the array is read in one of two layouts decided below.
     */
    public static List<List<byte[]>> readCertificates(Resources resources, int resourceId) {
        if(resourceId == 0) {
            return Collections.emptyList();
        }

        final TypedArray typedArray = resources.obtainTypedArray(resourceId);
        try {
            if(typedArray.length() == 0) {
                return Collections.emptyList();
            }

            final List<List<byte[]>> certificates = new ArrayList<>();
            // Only the first item's type picks the layout. If it is a reference, each item points
            // to its own string array of certificates; otherwise the resource itself is read as a
            // single string array, giving exactly one set.
            if(getAttrType(typedArray, 0) == TypedValue.TYPE_REFERENCE) {
                // Each item refers to a separate array of base64 encoded certificates.
                for(int i = 0; i < typedArray.length(); i++) {
                    final int certificateId = typedArray.getResourceId(i, 0);
                    // Items that resolve to no resource id are left out instead of adding an empty
                    // set.
                    if(certificateId != 0) {
                        certificates.add(decodeCertificates(resources.getStringArray(certificateId)));
                    }
                }
            } else {
                certificates.add(decodeCertificates(resources.getStringArray(resourceId)));
            }
            return certificates;
        } finally {
            // Recycling in finally releases the array on every path, including the early return
            // for an empty array.
            typedArray.recycle();
        }
    }

    private static FontEntry parseRoot(XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        // require throws XmlPullParserException unless the parser sits on a font-family start tag.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        final String tag = parser.getName();

        if(tag.equals("font-family")) {
            return parseFamily(parser, resources);
        }

        skip(parser);
        return null;
    }

    private static FontEntry parseFamily(XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        // Attributes are read from the current start tag, so this must run before the parser moves
        // past it.
        final TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamily);
        final String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        final String packageName = array.getString(R.styleable.FontFamily_fontProviderPackage);
        final String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        final int certificatesId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        // A missing fetch strategy defaults to 1 and a missing timeout to 500. Both values go
        // unchanged into FontProviderResult.
        final int fetchStrategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
        final int timeout = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
        array.recycle();
        // All three provider attributes must be set to build a provider request; if any one is
        // missing, the family is read as local font children instead.
        if(authority != null && packageName != null && query != null) {
            // Children of a provider family are consumed and discarded up to the family's closing
            // tag.
            while(parser.next() != XmlPullParser.END_TAG) {
                skip(parser);
            }

            final List<List<byte[]>> certificates = readCertificates(resources, certificatesId);
            return new FontProviderResult(new FontRequest(authority, packageName, query, certificates), fetchStrategy, timeout);

        }
        final List<FontFileEntry> fonts = new ArrayList<>();
        // Walks the family's children until its end tag. Non-start events are ignored, font
        // elements are parsed, and any other element is skipped together with its subtree.
        while(parser.next() != XmlPullParser.END_TAG) {
            if(parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            final String tag = parser.getName();
            if(tag.equals("font")) {
                fonts.add(parseFont(parser, resources));
            } else {
                skip(parser);
            }
        }

        if(fonts.isEmpty()) {
            return null;
        }

        return new FontFamily(fonts.toArray(new FontFileEntry[fonts.size()]));
    }

    private static FontFileEntry parseFont(XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        // Each attribute prefers the app-namespace form and falls back to the android form when
        // that is absent. Defaults are weight 400 and ttcIndex 0. italic is true only when the
        // style value is exactly 1, so a style of 0, or no style at all, gives upright.
        final TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamilyFont);
        final int weight = array.getInt(array.hasValue(R.styleable.FontFamilyFont_fontWeight)
                ? R.styleable.FontFamilyFont_fontWeight
                : R.styleable.FontFamilyFont_android_fontWeight, 400);
        final boolean isItalic = 1 == array.getInt(array.hasValue(R.styleable.FontFamilyFont_fontStyle)
                ? R.styleable.FontFamilyFont_fontStyle
                : R.styleable.FontFamilyFont_android_fontStyle, 0);
        final int ttcIndex = array.getInt(array.hasValue(R.styleable.FontFamilyFont_ttcIndex)
                ? R.styleable.FontFamilyFont_ttcIndex
                : R.styleable.FontFamilyFont_android_ttcIndex, 0);
        final String variationSettings = array.getString(array.hasValue(R.styleable.FontFamilyFont_fontVariationSettings)
                ? R.styleable.FontFamilyFont_fontVariationSettings
                : R.styleable.FontFamilyFont_android_fontVariationSettings);
        final int resourceIdIndex = array.hasValue(R.styleable.FontFamilyFont_font)
                ? R.styleable.FontFamilyFont_font
                : R.styleable.FontFamilyFont_android_font;
        // The resource id and the file name string come from the same attribute index. resourceId
        // stays 0 when that attribute is not a reference.
        final int resourceId = array.getResourceId(resourceIdIndex, 0);
        final String fileName = array.getString(resourceIdIndex);

        array.recycle();

        // Consumes up to the font's own end tag, so the family loop resumes at the next sibling.
        while(parser.next() != XmlPullParser.END_TAG) {
            skip(parser);
        }

        return new FontFileEntry(fileName, weight, isItalic, variationSettings, ttcIndex, resourceId);
    }

    /**
     * Expects the parser on a start tag and counts depth from 1: each nested start adds one and
     * each end subtracts one. For <a><b/></a> entered at a: b start gives 2, b end gives 1, a end
     * gives 0, and the method returns just after a's end tag.
     */
    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while(depth > 0) {
            switch(parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }

    private static int getAttrType(TypedArray typedArray, int index) {
        // TypedArray.getType is only available from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return typedArray.getType(index);
        }
        // Below API 21 the type is read from a TypedValue that getValue fills in.
        final TypedValue typedValue = new TypedValue();
        typedArray.getValue(index, typedValue);
        return typedValue.type;
    }

    /**
     * Decodes each string with Base64.DEFAULT and keeps the input order. Malformed base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    private static List<byte[]> decodeCertificates(String[] arrays) {
        final List<byte[]> result = new ArrayList<>();
        for(final String certificate : arrays) {
            result.add(Base64.decode(certificate, Base64.DEFAULT));
        }

        return result;
    }

    /**
     * Marker type for parse results; callers tell FontFamily and FontProviderResult apart by their
     * class.
     */
    public interface FontEntry {
    }

    public static final class FontFamily implements FontEntry {
        private final FontFileEntry[] files;

        /**
         * Keeps the array reference as given, and getFiles returns that same array.
         */
        public FontFamily(FontFileEntry[] files) {
            this.files = files;
        }

        public final FontFileEntry[] getFiles() {
            return files;
        }
    }

    /**
     * One font child of a local family: its weight, italic flag, ttc index, variation settings,
     * and the font resource id together with its file name string.
     */
    public static final class FontFileEntry {
        private final String fileName;
        private int weight;
        private boolean italic;
        private String variationSettings;
        private int ttcIndex;
        private int resourceId;

        public FontFileEntry(String fileName, int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public final String getFileName() {
            return fileName;
        }

        public int getResourceId() {
            return resourceId;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public String getVariationSettings() {
            return variationSettings;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }
    }

    /**
     * Holds the provider request with the fetch strategy and the timeout read from the font-family
     * tag.
     */
    public static final class FontProviderResult implements FontEntry {
        private final int fetchStrategy;
        private final int timeoutMs;
        private final FontRequest request;

        public FontProviderResult(FontRequest request, int fetchStrategy, int timeoutMs) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.timeoutMs = timeoutMs;
        }

        public int getFetchStrategy() {
            return fetchStrategy;
        }

        public FontRequest getRequest() {
            return request;
        }

        public int getTimeoutMs() {
            return timeoutMs;
        }
    }
}
