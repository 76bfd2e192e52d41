/*
 * Looks up a drawable by name at runtime and wraps the result in a legacy Icon whose enabled flag
 * tells callers whether the lookup found anything.
 */
package ch.sbb.mobile.android.vnext.fahrplan.util;

import android.content.Context;

import java.util.Locale;

import ch.sbb.mobile.android.vnext.common.Icon;

/**
 * Resolves a backend icon name (e.g. "oev_b_t02") to the app's drawable "sbb_" + name. The legacy
 * Icon keeps the drawable id in its width; an unknown name gives id 0 and a disabled icon.
 */
public class IconResolver {

    private final Context context;

    public IconResolver(Context context) {
        this.context = context;
    }

    public Icon resolve(String name) {
        Icon icon = new Icon();
        // Locale.ROOT keeps lower-casing independent of the device language; getIdentifier
        // searches only this app's package.
        int id = context.getResources().getIdentifier("sbb_" + name.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        icon.setWidth(id);
        icon.setEnabled(id != 0);
        return icon;
    }
}
