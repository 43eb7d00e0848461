package app.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ColorStateListInflaterCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * vezerli a szinek hasznalatat
 */
public final class TintedResources {
    //---------------------------------------------------------------------------------------------
    /**
     * az elemek cache contextusonkent
     */
    private static final WeakHashMap<Context, SparseArray<TintedResources.ColorCacheEntry>> colorCache = new WeakHashMap(0);
    /**
     * Each thread reuses its own TypedValue, because getValue overwrites it on every call.
     */
    private static final ThreadLocal<TypedValue> TYPED_VALUE_CACHE = new ThreadLocal();
    /**
     * One lock guards the WeakHashMap and every SparseArray in it, because neither is thread-safe.
     * The weak keys let a Context be collected together with its entries.
     */
    private static final Object cacheLock = new Object();
    //---------------------------------------------------------------------------------------------

    /**
     * a szembe kivalasztasa, ha volt korabban ilyen resId, akkor az eredeti szint adja vissza
     * ha nem volt, akkor elkeri a korabbit es adja, es eltarolja
     *
     * @param context kontextus
     * @param resId   a szinhez kepzendo azonosito
     * @return a szin ami lesz, a cache bol vagy eredeti
     */
    public static ColorStateList loadColorStateList(final Context context, final int resId) {
        // From API 23 the framework resolves themed color lists itself, so the local cache is used
        // only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }
        // A cached entry is returned only while the configuration is unchanged.
        final ColorStateList csl = getCachedColor(context, resId);
        if (csl != null) {
            return csl;
        }
        // Only a non-plain-color resource is inflated and cached here.
        final ColorStateList csl2 = inflateColorStateList(context, resId);
        if (csl2 != null) {
            addCachedColor(context, resId, csl2);
            return csl2;
        }
        // This is reached for plain colors and failed inflation, and the result is not cached.
        return ContextCompat.getColorStateList(context, resId);
    }

    /**
     * a kirajzolando ikon elkerese
     *
     * @param context kontext
     * @param resId   az ikon erosforras
     * @return a kirajzolando peldany
     */
    public static Drawable loadDrawable(final Context context, final int resId) {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    /**
     * szembe eltarolas
     *
     * @param context kontext
     * @param resId   erosforras azonosito
     * @param entry   a szin
     */
    private static void addCachedColor(final Context context, final int resId, final ColorStateList entry) {
        synchronized (cacheLock) {
            SparseArray<TintedResources.ColorCacheEntry> entries = colorCache.get(context);
            if (entries == null) {
                entries = new SparseArray();
                colorCache.put(context, entries);
            }
            // append is fastest with ascending keys, and otherwise behaves like put. The
            // configuration is stored to detect staleness later.
            entries.append(resId, new TintedResources.ColorCacheEntry(entry, context.getResources().getConfiguration()));
        }
    }

    /**
     * letoltes a cache bol
     *
     * @param context kontext
     * @param resId   az erosforras azonosito
     * @return a szinminta, vagy null
     */
    private static ColorStateList getCachedColor(final Context context, final int resId) {
        synchronized (cacheLock) {
            final SparseArray<TintedResources.ColorCacheEntry> entries = colorCache.get(context);
            if (entries == null) {
                return null;
            }
            if (entries.size() <= 0) {
                return null;
            }
            final TintedResources.ColorCacheEntry entry = entries.get(resId);
            if (entry == null) {
                return null;
            }
            // After a configuration change, such as rotation, locale or night mode, the entry is
            // stale. It is removed so the next call inflates and caches it again.
            if (entry.configuration.equals(context.getResources().getConfiguration())) {
                return entry.colorStateList;
            }
            entries.remove(resId);
            return null;
        }
    }

    private static TypedValue getTypedValue() {
        TypedValue tv = TintedResources.TYPED_VALUE_CACHE.get();
        if (tv == null) {
            tv = new TypedValue();
            TintedResources.TYPED_VALUE_CACHE.set(tv);
        }
        return tv;
    }

    /**
     * a szin kepzese, ha meg nem volt a cache ben
     *
     * @param context kontext
     * @param resId   az erosforras azonosito
     * @return a szin
     */
    private static ColorStateList inflateColorStateList(final Context context, final int resId) {
        ColorStateList result = null;
        // Plain color values are not XML, so they are left to the framework fallback.
        if (!isColorResource(context, resId)) {
            final Resources r = context.getResources();
            final XmlResourceParser parser = r.getXml(resId);
            try {
                result = ColorStateListInflaterCompat.createFromXml(r, parser, context.getTheme());
            } catch (final Exception e) {
                // On error null is returned, and the caller falls back to the framework.
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            } finally {
                parser.close();
            }
        }
        return result;
    }

    /**
     * igaz, ha szin azonosito
     *
     * @param context kontext
     * @param resId   az erosforras azonosito
     * @return true, ha igen
     */
    private static boolean isColorResource(final Context context, final int resId) {
        final Resources r = context.getResources();
        final TypedValue value = getTypedValue();
        // With resolveRefs true, references are followed to the final value.
        r.getValue(resId, value, true);
        // 28 to 31 is the range TypedValue.TYPE_FIRST_COLOR_INT to TYPE_LAST_COLOR_INT, covering
        // the ARGB8, RGB8, ARGB4 and RGB4 literals.
        return value.type >= 28 && value.type <= 31;
    }

    /**
     * a szin cache adategysege
     */
    private static class ColorCacheEntry {
        /**
         * The color list is paired with the configuration it was inflated under.
         */
        final ColorStateList colorStateList;
        final Configuration configuration;

        ColorCacheEntry(final ColorStateList colorStateList, final Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
