/*
 * Finds the drawable by reflecting on the static fields of R.drawable, lower-casing the name with
 * Locale.ROOT so the result does not depend on the device language.
 */
package ch.sbb.mobile.android.vnext.fahrplan.icons;

import java.util.Locale;

import ch.sbb.mobile.android.preview.R;

/**
 * The means-of-transport icon of a backend oevIcon name (e.g. "B_T02" -> R.drawable.sbb_oev_b_t02);
 * an unknown name has icon resource 0.
 */
public final class OevIcon {

    private final int iconResource;

    private OevIcon(int iconResource) {
        this.iconResource = iconResource;
    }

    public static OevIcon getType(String name) {
        int id = 0;
        if (name != null) {
            try {
                id = R.drawable.class.getField("sbb_oev_" + name.toLowerCase(Locale.ROOT)).getInt(null);
            } catch (ReflectiveOperationException e) {
                id = 0;
            }
        }
        return new OevIcon(id);
    }

    public int getIconResource() {
        return iconResource;
    }
}
