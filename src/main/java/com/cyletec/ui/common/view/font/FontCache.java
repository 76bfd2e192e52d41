/*
 * Keeps one Typeface per asset path in a process-wide map, so later requests for the same path
 * skip reading the font file again.
 */
package com.cyletec.ui.common.view.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets once per path; a font that cannot be loaded falls back to
 * the default typeface.
 */
public final class FontCache {

    /**
     * Static, so entries last for the life of the process and are never removed; all access goes
     * through the synchronized getter.
     */
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontCache() {
    }

    /**
     * Synchronized, so two threads asking for the same path get the one cached object. A path that
     * failed to load is cached as the default typeface and is not tried again.
     */
    public static synchronized Typeface getTypeface(String assetPath, Context context) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }
}
