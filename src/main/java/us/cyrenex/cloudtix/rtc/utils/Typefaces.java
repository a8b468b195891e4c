/*
 * Process-wide cache from asset path to Typeface, guarded by the map's own lock so concurrent
 * callers load each path once.
 */
package us.cyrenex.cloudtix.rtc.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the assets, cached by asset path. Returns null when the asset can't be
 * loaded.
 */
public final class Typefaces {

    private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

    private Typefaces() {
    }

    public static Typeface get(Context context, String assetPath) {
        synchronized (CACHE) {
            // Uses containsKey rather than a null check, so a failed load stores null and is not
            // retried: later calls return null without touching the assets.
            if (!CACHE.containsKey(assetPath)) {
                Typeface typeface = null;
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                } catch (RuntimeException e) {
                    LogIt.e(Typefaces.class, e, "Could not load typeface", assetPath);
                }
                CACHE.put(assetPath, typeface);
            }
            return CACHE.get(assetPath);
        }
    }
}
