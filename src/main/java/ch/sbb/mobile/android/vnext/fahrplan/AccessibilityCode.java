/*
 * Maps each boarding-help code to the drawable drawn for it; the icon id is fixed per constant and
 * read back through getIcon.
 */
package ch.sbb.mobile.android.vnext.fahrplan;

import ch.sbb.mobile.android.preview.R;

/**
 * The kind of boarding help a legacy connection section offers, shown as its accessibility icon.
 */
public enum AccessibilityCode {
    SELBSTAENDIG(R.drawable.ic_accessibility_independent),
    FAHRPERSONAL(R.drawable.ic_accessibility_staff_assisted),
    VORANMELDUNG(R.drawable.ic_accessibility_with_reservation),
    NICHT_MOEGLICH(R.drawable.ic_accessibility_not_possible),
    KEINE_ANGABEN(R.drawable.ic_accessibility_not_clear);

    /**
     * Drawable resource id given by the constant's declaration.
     */
    private final int icon;

    AccessibilityCode(final int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
