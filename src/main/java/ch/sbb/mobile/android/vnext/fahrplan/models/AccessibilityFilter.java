/*
 * Accessibility filter values, each carrying a string from getName. Six of the seven constants use
 * their own constant name as that string.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

public enum AccessibilityFilter {

    SELBSTAENDIG("SELBSTAENDIG"),
    FAHRPERSONAL("FAHRPERSONAL"),
    VORANMELDUNG("VORANMELDUNG"),
    NICHT_MOEGLICH("NICHT_MOEGLICH"),
    KEINE_ANGABEN("KEINE_ANGABEN"),
    ANZEIGEN("ANZEIGEN"),
    KEIN_FILTER("");

    public static final String ACCESSIBILITY_PARAMETER_KEY = "barrierefreiheit";

    /**
     * The string passed to the constructor, returned as-is by getName.
     */
    private final String mName;

    AccessibilityFilter(final String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
